package com.garroro.slidingbar.widget;

public interface MultiDirectionSlidingDrawer$OnDrawerCloseListener {

  /**
   * Fired when the drawer closes; CloseIconListener swaps the handle icon here.
   */
  void onDrawerClosed();
}
