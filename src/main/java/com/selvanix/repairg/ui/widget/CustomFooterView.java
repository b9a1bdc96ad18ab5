/*
 * LinearLayout that fills itself from item_custom_footer at construction. The two-argument inflate
 * attaches the layout's views to this view as their parent.
 */
package com.selvanix.repairg.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selvanix.repairg.R;

/**
 * 列表底部的加载更多视图
 */
public class CustomFooterView extends LinearLayout {

    public CustomFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_custom_footer, this);
    }
}
