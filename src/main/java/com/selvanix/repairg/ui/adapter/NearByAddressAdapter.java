/*
 * Lists PoiInfo results, showing each one's name and address with a check mark on one selected
 * row. The caller stores the selected row through setCheckposition and then refreshes the list.
 * getView shows the mark only where the position equals checkposition, so at most one row is
 * checked.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selvanix.repairg.R;

import java.util.List;

/**
 * 附近地点列表：名称、地址，选中的一行显示勾
 */
public class NearByAddressAdapter extends BaseAdapter {
    private List<PoiInfo> data;
    private LayoutInflater inflater;
    /**
     * 选中的行，-1 表示没有
     */
    private int checkposition = -1;

    public NearByAddressAdapter(Context context, List<PoiInfo> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Marks the row; the caller refreshes the list with notifyDataSetChanged.
     */
    public void setCheckposition(int checkposition) {
        this.checkposition = checkposition;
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
        ViewHolder holder;
        // A new row is inflated and its views cached in a holder tag; a recycled row reuses that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nearby_address, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo info = data.get(position);
        holder.tv_name.setText(info.name);
        holder.tv_address.setText(info.address);
        // Visibility is set both ways because a recycled row may still show the mark from its
        // previous position.
        holder.iv_check.setVisibility(position == checkposition ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_name;
        private TextView tv_address;
        private ImageView iv_check;
    }
}
