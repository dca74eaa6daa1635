package com.garroro.slidingbar.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerMessageHandler extends Handler {
  private MultiDirectionSlidingDrawer drawer;
  
  DrawerMessageHandler(MultiDirectionSlidingDrawer drawer) {
    this.drawer = drawer;
  }
  
  public final void handleMessage(Message m) {
    switch (m.what) {
      // Each message with what == MSG_ANIMATE runs one animation step; other codes are dropped.
      case MultiDirectionSlidingDrawer.MSG_ANIMATE:
        this.drawer.doAnimation();
        break;
    }
  }
}
