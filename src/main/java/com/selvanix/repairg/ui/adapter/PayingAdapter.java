/*
 * Binds each order in a list to a row showing its item name, order and plan times, contact and
 * address, and wires three actions per row during onBindViewHolder. Cancel goes through
 * ApkUtil.cancelOrder, the bt_gopay button through Api.completeOrder, and a tap on the row builds
 * an Order from the row's order and opens CallWorkerActivity. Both the cancel and the bt_gopay
 * callbacks remove the order object from the shared list and rebind all rows. Only the cancel path
 * also posts a string event on the default EventBus.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.ThreadLocalDateUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.activity.CallWorkerActivity;
import com.selvanix.repairg.utils.ApkUtil;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Order;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one WXOrder per row, with pay and cancel buttons and a row tap that opens
 * CallWorkerActivity. Paid and cancelled orders are removed from the list given to the constructor.
 */
public class PayingAdapter extends BaseRecyclerAdapter<PayingAdapter.OrderViewHolder> {
    private Context context;
    private List<WXOrder> data;
    private MyItemClickListener myItemClickListener;


    public PayingAdapter(Context context, List<WXOrder> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The listener is handed to each holder when the holder is created, so set it before rows are
     * built.
     */
    public void setMyItemClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }


    @Override
    public PayingAdapter.OrderViewHolder getViewHolder(View view) {
        return new PayingAdapter.OrderViewHolder(view, myItemClickListener, false);
    }

    @Override
    public PayingAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paying, parent, false);
        return new PayingAdapter.OrderViewHolder(v, myItemClickListener, true);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position, boolean isItem) {
        // position indexes the held list directly, so the list must not change size without a
        // notify call.
        final WXOrder orderInfo = data.get(position);
        if (orderInfo != null) {
            holder.tv_name.setText(orderInfo.getRepairItemName());
            // This bare plan time is only a fallback: the line below replaces it with the labelled
            // create time, so it remains only when formatDate throws ParseException.
            holder.tv_ordertime.setText(orderInfo.getPlanTime());
            holder.tv_conventiontime.setText("预约时间：" + orderInfo.getPlanTime());
            holder.tv_phone.setText("联系电话：" + orderInfo.getContact());
            holder.tv_repairaddress.setText("维修地点：" + orderInfo.getAddress());

            try {
                holder.tv_ordertime.setText("下单时间：" + ThreadLocalDateUtil.formatDate(orderInfo.getCreateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Listeners are set again on every bind, so each one captures this binding's orderInfo.
        holder.bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the order's id together with its version, both taken from the order as it
                // was when this row was bound.
                ApkUtil.cancelOrder(context, orderInfo.getId(), orderInfo.getVersion(), new CancelOrderInterface() {
                    @Override
                    public void onCancel() {
                        // The row is removed only after ApkUtil reports the cancel, by the order
                        // itself, since the list may have changed while the request was pending.
                        data.remove(orderInfo);
                        notifyDataSetChanged();

                        EventBus.getDefault().post("cancelOrderSuccess");
                    }
                });

            }
        });

        holder.bt_gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same id and version pair is sent to complete the order.
                Api.completeOrder(orderInfo.getId(), orderInfo.getVersion(), new ApiCallBack<String>() {
                    @Override
                    public void success(String result) {
                        // Completing removes the row but, unlike the cancel path, posts no event;
                        // a failure shows the server's reason in a toast and keeps the row.
                        data.remove(orderInfo);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void failed(String reason) {
                        ToastUtil.showToast(reason);
                    }
                });
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Order order = new Order();

                // Concatenating with an empty string turns a null address into the text null
                // instead of passing null on.
                order.setAddress("" + orderInfo.getAddress());
                order.setContact(orderInfo.getContact());
                order.setDescription(orderInfo.getDescription());
                order.setLocation(orderInfo.getLocation());
                order.setPlanTime(orderInfo.getPlanTime());
                order.setPictures(orderInfo.getPictures());
                order.setRepairItemId(orderInfo.getRepairItemId());

                String mediaFee = orderInfo.getMediaFee();
                String tripFee = orderInfo.getTripFee();
                // The new Order carries a single price, the two fee strings combined by
                // ManagerUtil.sumPrice, instead of the separate fees.
                String price = ManagerUtil.sumPrice(mediaFee, tripFee);

                order.setPrice(price);

                Intent intent = new Intent();
                intent.setClass(context, CallWorkerActivity.class);
                // putExtra with an object only compiles for Serializable or Parcelable types, so
                // Order must stay one of them.
                intent.putExtra("order", order);
                intent.putExtra("intentType", "autoPay");
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getAdapterItemCount() {
        // Callbacks shrink the list before calling notifyDataSetChanged, so the count already
        // reflects a removal when rows rebind.
        return data.size();
    }


    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener myItemClickListener;
        private TextView tv_name;
        private TextView tv_ordertime;
        private TextView tv_conventiontime;
        private TextView tv_repairaddress;
        private TextView tv_phone;
        private Button bt_gopay;
        private Button bt_cancel;

        /**
         * Views are looked up only when isItem is true; otherwise every view field stays null.
         */
        public OrderViewHolder(View itemView, MyItemClickListener myItemClickListener, boolean isItem) {
            super(itemView);
            if (isItem) {
                this.myItemClickListener = myItemClickListener;
                tv_name = (TextView) itemView.findViewById(R.id.tv_ordername);
                tv_ordertime = (TextView) itemView.findViewById(R.id.tv_ordertime);
                tv_conventiontime = (TextView) itemView.findViewById(R.id.tv_conventiontime);
                tv_repairaddress = (TextView) itemView.findViewById(R.id.tv_repairaddress);
                tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
                bt_gopay = (Button) itemView.findViewById(R.id.bt_gopay);
                bt_cancel = ManagerUtil.findViewById(Button.class, itemView, R.id.bt_cancel);
            }
        }

        @Override
        public void onClick(View v) {
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


}
