/*
 * Handles clicks on the drawer: nothing happens while the drawer is locked, otherwise it toggles
 * with animation when swipe is enabled and instantly when it is not.
 */
package com.garroro.slidingbar.widget;

import android.util.Log;
import android.view.View;

final class ClickToggleListener implements View.OnClickListener {
  private MultiDirectionSlidingDrawer drawer;
  
  ClickToggleListener(MultiDirectionSlidingDrawer drawer) {
    this.drawer = drawer;
  }
  
  public final void onClick(View v) {
    Log.i("MultiDirectionSlidingDrawer", "onClick");
    if (drawer.locked) {
        return;
    }
    if (drawer.swipeEnabled) {
      this.drawer.animateToggle();
    }
    else {
      this.drawer.toggle();
    }
  }
}
