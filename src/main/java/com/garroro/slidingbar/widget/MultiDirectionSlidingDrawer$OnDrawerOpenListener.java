package com.garroro.slidingbar.widget;

public interface MultiDirectionSlidingDrawer$OnDrawerOpenListener {

  /**
   * Fired when the drawer opens; OpenIconListener swaps the handle icon here.
   */
  void onDrawerOpened();
}
