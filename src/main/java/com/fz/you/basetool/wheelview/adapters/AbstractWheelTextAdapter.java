/*
 * Base WheelView adapter for plain text rows. Subclasses supply the count and the text for each
 * index; getItem inflates a row view or reuses one, fills its TextView, and sizes the text by
 * whether the index is currentItem.
 */
package com.fz.you.basetool.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文本滚轮适配器：每项由 itemResource 布局生成，文字写进 itemTextResource 的 TextView。
 * currentItem 处的项用 maxTextSize，其余用 minTextSize（sp）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    protected int currentItem;
    protected int maxTextSize;
    protected int minTextSize;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public abstract int getItemsCount();

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0 to count-1 return null instead of throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResource, parent, false);
        }
        // itemTextResource must name a TextView inside the row layout, otherwise findViewById
        // returns null and the next line throws.
        TextView tv = (TextView) convertView.findViewById(itemTextResource);
        tv.setText(getItemText(index));
        // The size is set again on every call because a reused view may still carry the other
        // size; setTextSize reads the number as sp.
        tv.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        return convertView;
    }
}
