package com.dc.android.widget;

/**
 * wheel值变化监听器
 */
public interface OnWheelChangedListener {
    /**
     *
     * @param wheel 当前滚轮
     * @param oldValue 之前选中的item值
     * @param newValue 当前选中的item值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
