/*
 * ScrollView subclass with only the attribute-set constructor used by XML inflation; it changes no
 * ScrollView behavior.
 */
package com.selvanix.repairg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 维修需求页的滚动容器
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
