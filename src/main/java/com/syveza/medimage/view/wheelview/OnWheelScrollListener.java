package com.syveza.medimage.view.wheelview;

/**
 * Told when a scroll of the wheel starts and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
