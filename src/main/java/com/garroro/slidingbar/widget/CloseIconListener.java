package com.garroro.slidingbar.widget;

final class CloseIconListener
  implements MultiDirectionSlidingDrawer.OnDrawerCloseListener
{
  private MultiDirectionSlidingDrawer drawer;

  CloseIconListener(MultiDirectionSlidingDrawer drawer)
  {
    this.drawer = drawer;
  }

  @Override
  public void onDrawerClosed() {
    // Shows closeDrawable on the handle each time the drawer reports closing.
    this.drawer.handle.setImageDrawable(this.drawer.closeDrawable);
  }
}
