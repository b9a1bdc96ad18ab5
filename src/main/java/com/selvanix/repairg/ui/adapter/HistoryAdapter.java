/*
 * Fills a ListView with past searches, one row per History entry, showing its name, its address
 * and a fixed history icon. Rows reuse recycled views: each finds its child views once and keeps
 * them in a ViewHolder stored as the view's tag.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvanix.repairg.R;
import com.selvanix.repairg.ui.model.History;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context mcontext;
    private List<History> date;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call. It only holds the holder of the row being built at that
     * moment.
     */
    private ViewHolder viewHolder;

    public HistoryAdapter(Context context, List<History> Cachelist) {
        this.mcontext = context;
        this.date = Cachelist;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the index, not the entry.
        return position;
    }

    /**
     * setBackground(Drawable) exists only from API 16, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout_ attributes on the row's root are dropped and the
            // row takes the list's default params.
            convertView = inflater.inflate(R.layout.search_item_layout, null);

            viewHolder.poi_field_id = (TextView) convertView.findViewById(R.id.poi_field_id);
            viewHolder.poi_value_id = (TextView) convertView.findViewById(R.id.poi_value_id);
            viewHolder.SeekPicture = (ImageView) convertView.findViewById(R.id.SeekPicture);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String Name = date.get(position).getName().toString();
        String Address = date.get(position).getAddress().toString();

        // The same icon is set on every bind, whether the view was recycled or not.
        viewHolder.SeekPicture.setBackground(mcontext.getResources().getDrawable(R.mipmap.poi_search_type_history));
        viewHolder.poi_field_id.setText(Name);
        viewHolder.poi_value_id.setText(Address);
        return convertView;

    }

    static class ViewHolder {

        private TextView poi_field_id;
        private TextView poi_value_id;
        private ImageView SeekPicture;

    }
}
