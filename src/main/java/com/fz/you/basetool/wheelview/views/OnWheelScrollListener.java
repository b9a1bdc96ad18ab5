/*
 * Callback pair marking the start of a wheel drag and its final settle.
 */
package com.fz.you.basetool.wheelview.views;

/**
 * 滚轮开始/结束滚动（结束时已对齐到某一项）
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
