package com.garroro.slidingbar.widget;

/**
 * Callback pair for the start and the end of a drawer scroll.
 */
public interface MultiDirectionSlidingDrawer$OnDrawerScrollListener {

  void onScrollEnded();
  
  void onScrollStarted();
}
