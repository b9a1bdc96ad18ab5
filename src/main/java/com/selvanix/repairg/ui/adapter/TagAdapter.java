/*
 * Supplies one TextView per RepairItem to a tag layout, showing the item's name. onlyAddAll
 * replaces the whole list and refreshes the view. getView inflates a fresh label each time instead
 * of reusing convertView.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanix.repairg.R;
import com.selvanix.repairg.utils.net.model.RepairItem;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout 的标签适配器：每个维修物品一个标签，显示其名称
 */
public class TagAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so the count is 0 until onlyAddAll is called.
     */
    private List<RepairItem> data = new ArrayList<>();

    public TagAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 替换全部标签并刷新
     */
    public void onlyAddAll(List<RepairItem> items) {
        // Clearing first makes this a full replacement, not an append.
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        TextView textView = (TextView) inflater.inflate(R.layout.item_tag, parent, false);
        textView.setText(data.get(position).getName());
        return textView;
    }
}
