/*
 * Feeds a list of news items into a RecyclerView built on the refresh-view library's
 * BaseRecyclerAdapter, one row per item with a date, a title and a thumbnail loaded by GlideUtil.
 * Rows made by onCreateViewHolder get a holder with isItem true, which looks up its views and
 * sends row taps to the item listener. Holders made by getViewHolder do neither. The adapter keeps
 * the very list passed to its constructor, and addData refills that same list in place.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.fz.you.basetool.utils.glide.GlideUtil;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.model.MessageInfo.NewsInfo;

import java.util.List;

public class MessageInfoAdapter extends BaseRecyclerAdapter<MessageInfoAdapter.MessageInfoHolder> {
    private Context context;
    private List<NewsInfo> data;
    private MyItemClickListener myItemClickListener;


    public MessageInfoAdapter(Context context, List<NewsInfo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Holders copy the listener when they are created, so it must be set before rows are built;
     * holders made earlier keep the value they got then.
     */
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }


    /**
     * Replaces rather than appends: the held list is cleared, refilled and every row rebound.
     */
    public void addData(List<NewsInfo> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MessageInfoHolder getViewHolder(View view) {
        // With isItem false the holder looks up no views and wires no click, so its view fields
        // stay null.
        return new MessageInfoHolder(view, myItemClickListener, false);
    }

    @Override
    public MessageInfoHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messageinfo, parent, false);
        return new MessageInfoHolder(v, myItemClickListener, true);
    }

    @Override
    public void onBindViewHolder(MessageInfoHolder holder, final int position, boolean isItem) {
        NewsInfo info = data.get(position);
        // A null entry is skipped, so a recycled holder keeps the texts and image of whatever it
        // showed last.
        if (info != null) {
            holder.tv_createtime.setText(info.getDate());
            holder.tv_title.setText(info.getTitle());
            GlideUtil.load(context, info.getThumbnail_pic_s(), holder.iv_photo);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }


    public class MessageInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener myItemClickListener;

        private ImageView iv_photo;
        private TextView tv_content;
        private TextView tv_title;
        private TextView tv_createtime;


        public MessageInfoHolder(View itemView, MyItemClickListener myItemClickListener, boolean isItem) {
            super(itemView);
            if (isItem) {
                this.myItemClickListener = myItemClickListener;
                tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
