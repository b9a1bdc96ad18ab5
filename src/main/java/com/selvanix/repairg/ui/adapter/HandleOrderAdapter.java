/*
 * Shows orders in a RecyclerView with name, times, contact and address, plus a cancel button on
 * each row. Binding fills the texts and sets a cancel listener that captures the row's position.
 * After ApkUtil.cancelOrder calls back, the entry at that index is removed from the shared list,
 * and the adapter announces the removal and the rows that shifted.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.fz.you.basetool.utils.ThreadLocalDateUtil;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.utils.ApkUtil;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.text.ParseException;
import java.util.List;

public class HandleOrderAdapter extends BaseRecyclerAdapter<HandleOrderAdapter.OrderViewHolder> {

    private MyItemClickListener myItemClickListener;
    private Context context;

    /**
     * The caller's list. A confirmed cancel removes entries from it in place.
     */
    private List<WXOrder> data;

    public HandleOrderAdapter(Context context, List<WXOrder> data) {
        this.context = context;
        this.data = data;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {

        this.myItemClickListener = myItemClickListener;
    }

    /**
     * isItem false leaves the views unset, and onBindViewHolder always reads bt_cancel, so such a
     * holder cannot be bound as a row.
     */
    @Override
    public OrderViewHolder getViewHolder(View view) {
        return new OrderViewHolder(view, myItemClickListener, false);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_handle, parent, false);
        return new OrderViewHolder(v, myItemClickListener, true);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener myItemClickListener;
        private TextView tv_name;
        private TextView tv_ordertime;
        private TextView tv_conventiontime;
        private TextView tv_repairaddress;
        private TextView tv_phone;
        private Button bt_cancel;

        public OrderViewHolder(View itemView, MyItemClickListener myItemClickListener, boolean isItem) {
            super(itemView);
            if (isItem) {
                this.myItemClickListener = myItemClickListener;
                tv_name = (TextView)itemView. findViewById(R.id.tv_ordername);
                tv_ordertime = (TextView) itemView.findViewById(R.id.tv_ordertime);
                tv_conventiontime = (TextView) itemView.findViewById(R.id.tv_conventiontime);
                tv_repairaddress = (TextView) itemView.findViewById(R.id.tv_repairaddress);
                tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
                bt_cancel  = (Button)itemView. findViewById(R.id.bt_cancel);
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (myItemClickListener != null) {
                // getAdapterPosition is read at tap time. It can be -1 (RecyclerView.NO_POSITION)
                // when the holder has no current adapter position.
                myItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position, boolean isItem) {
        // A null entry leaves the texts as the recycled holder had them, but still gets a cancel
        // listener.
        final WXOrder orderInfo = data.get(position);
        if (orderInfo != null) {
            holder.tv_name.setText(orderInfo.getRepairItemName());
            // Replaced by the labelled creation time below unless formatDate throws.
            holder.tv_ordertime.setText(orderInfo.getPlanTime());
            holder.tv_conventiontime.setText("预约时间："+orderInfo.getPlanTime());
            holder.tv_phone.setText("联系电话："+orderInfo.getContact());
            holder.tv_repairaddress.setText("维修地点："+orderInfo.getAddress());
            try {
                holder.tv_ordertime.setText("下单时间："+ThreadLocalDateUtil.formatDate(orderInfo.getCreateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        holder.bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUtil.cancelOrder(context, orderInfo.getId(), orderInfo.getVersion(), new CancelOrderInterface() {

                    @Override
                    public void onCancel() {
                        // position is an int, so this is remove(int). It removes whatever sits at
                        // the index captured at the last bind, not a particular order object.
                        data.remove(position);
                        notifyItemRemoved(position);
                        // Rows after the removed one now sit one index lower. Marking them changed
                        // rebinds them, so their cancel listeners capture the new positions.
                        notifyItemRangeChanged(position, getItemCount());
                    }
                });
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }
}
