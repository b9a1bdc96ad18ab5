/*
 * Shows a list of AddressInfo rows, each with a phone number and an address built from area,
 * street and house number. A row view is inflated only when there is none to recycle. Its two
 * TextViews are cached in a ViewHolder stored as the view's tag, so reused rows skip the lookups.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvanix.repairg.R;
import com.selvanix.repairg.ui.model.AddressInfo;

import java.util.List;

/**
 * 我的地址列表：每行显示电话和地址（区域 + 街道 + 门牌号）
 */
public class MyAddressAdapter extends BaseAdapter {
    private List<AddressInfo> data;
    private LayoutInflater inflater;

    public MyAddressAdapter(Context context, List<AddressInfo> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the views only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_address, parent, false);
            holder = new ViewHolder();
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressInfo info = data.get(position);
        holder.tv_phone.setText(info.getMobileNumber());
        AddressInfo.Address address = info.getAddress();
        // The parts are joined with no separator: area "A", street "B Road" and house number "12"
        // give "AB Road12".
        holder.tv_address.setText(address.getArea() + address.getStreet() + address.getHouseNumber());
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_phone;
        private TextView tv_address;
    }
}
