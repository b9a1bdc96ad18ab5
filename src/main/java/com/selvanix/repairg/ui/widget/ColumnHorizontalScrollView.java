/*
 * HorizontalScrollView subclass that adds no behavior. Its two constructors serve creation from
 * code and inflation from XML attributes.
 */
package com.selvanix.repairg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 首页分类栏的横向滚动容器
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
