/*
 * Flips the drawer on every click, closing it when isOpened reports true and opening it otherwise,
 * with no lock check.
 */
package com.garroro.slidingbar.widget;

import android.view.View;

final class DrawerToggleClickListener implements View.OnClickListener {
  private MultiDirectionSlidingDrawer drawer;

  DrawerToggleClickListener(MultiDirectionSlidingDrawer drawer) {
    this.drawer = drawer;
  }

  public final void onClick(View v) {
    if (this.drawer.isOpened()) {
      this.drawer.close();
    } else {
      this.drawer.open();
    }
  }
}
