/*
 * Puts openDrawable on the handle each time the drawer reports opening, mirroring
 * CloseIconListener.
 */
package com.garroro.slidingbar.widget;

final class OpenIconListener
  implements MultiDirectionSlidingDrawer.OnDrawerOpenListener
{
  private MultiDirectionSlidingDrawer drawer;

  OpenIconListener(MultiDirectionSlidingDrawer drawer)
  {
    this.drawer = drawer;
  }

  @Override
  public void onDrawerOpened() {
    this.drawer.handle.setImageDrawable(this.drawer.openDrawable);
  }
}
