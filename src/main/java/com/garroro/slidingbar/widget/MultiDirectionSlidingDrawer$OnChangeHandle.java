package com.garroro.slidingbar.widget;

public interface MultiDirectionSlidingDrawer$OnChangeHandle {

    /**
     * Called with a single int value; no range for it is set here.
     */
    void onChangeHandle(int i);
}
