package com.dc.android.widget;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始回调
     * @param wheel  当前滚轮
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滚动结束后回调
     * @param wheel  当前滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
