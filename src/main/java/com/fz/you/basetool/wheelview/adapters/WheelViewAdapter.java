package com.fz.you.basetool.wheelview.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView 的数据适配器
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * @param convertView 可复用的旧视图，可能为 null
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
