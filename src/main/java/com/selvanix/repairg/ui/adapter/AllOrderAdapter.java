/*
 * Shows repair orders as rows in a RecyclerView and lets the user act on each order according to
 * its status. Binding reads one WXOrder, maps its state string to a status code through
 * ManagerUtil.getStatus, and shows or hides the pay, cancel, confirm, call and rating buttons for
 * that code. Button clicks lead to ApkUtil or Api calls whose callbacks change the shared data
 * list in place and then redraw the whole list. Rating opens a bottom-sheet dialog that posts
 * three star scores and a text comment for the order id.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.fz.you.basetool.model.StatusBean;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.ThreadLocalDateUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.fz.you.basetool.view.RatingBar;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.widget.CustomDialog;
import com.selvanix.repairg.utils.ApkUtil;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.text.ParseException;
import java.util.List;

public class AllOrderAdapter extends BaseRecyclerAdapter<AllOrderAdapter.OrderViewHolder> {

    /**
     * Each holder takes this value when it is created, so holders built before a later
     * setMyItemClickListener call keep the old value, which may be null.
     */
    private MyItemClickListener myItemClickListener;

    /**
     * Used for the ApkUtil actions and to build the rating dialog.
     */
    private Context context;
    private String reason;

    /**
     * The caller's own list, held by reference. Cancel, call and confirm results remove or replace
     * entries in it directly.
     */
    private List<WXOrder> data;

    public AllOrderAdapter(Context context, List<WXOrder> data) {
        this.context = context;
        this.data = data;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    /**
     * Builds a holder with isItem false, so none of its view fields are looked up and no row click
     * is registered. onBindViewHolder always reads those fields, so such a holder must only wrap a
     * view that is never bound as an order row.
     */
    @Override
    public OrderViewHolder getViewHolder(View view) {
        return new OrderViewHolder(view, myItemClickListener, false);
    }

    /**
     * Every order row inflates the same item_running layout whatever its status. The buttons are
     * shown or hidden later, at bind time.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_running, parent, false);
        return new OrderViewHolder(v, myItemClickListener, true);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener myItemClickListener;
        private TextView tv_name;
        private TextView tv_status;
        private TextView tv_ordertime;
        private TextView tv_conventiontime;
        private TextView tv_repairaddress;
        private TextView tv_phone;
        private Button bt_left;
        private Button bt_right;
        private Button bt_call_tell;
        public OrderViewHolder(View itemView, MyItemClickListener myItemClickListener, boolean isItem) {
            super(itemView);
            if (isItem) {
                this.myItemClickListener = myItemClickListener;
                tv_name = (TextView) itemView.findViewById(R.id.tv_ordername);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_ordertime = (TextView) itemView.findViewById(R.id.tv_ordertime);
                tv_conventiontime = (TextView) itemView.findViewById(R.id.tv_conventiontime);
                tv_repairaddress = (TextView) itemView.findViewById(R.id.tv_repairaddress);
                tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
                bt_left = (Button) itemView.findViewById(R.id.bt_cancleorder);
                bt_right = (Button) itemView.findViewById(R.id.bt_finish);
                bt_call_tell = ManagerUtil.findViewById(Button.class, itemView, R.id.bt_call_tell);
                // The whole row forwards taps to the listener. The buttons inside get their own
                // listeners in onBindViewHolder.
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (myItemClickListener != null) {
                // The position is read at tap time, not at creation, so it follows the holder to
                // whatever row it now shows.
                myItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Fills one row from data at position and wires its buttons. Everything is set again here
     * because the holder may last have shown another order.
     */
    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position, boolean isItem) {
        // A null entry is allowed. Its text fields are left as the recycled holder had them, and
        // type stays "", so the status follows getStatus("") (code 0); it gets no buttons.
        final WXOrder orderInfo = data.get(position);
        String type = "";
        if (orderInfo != null) {
            type = orderInfo.getOrderState();
            holder.tv_name.setText(orderInfo.getRepairItemName());
            // The plan time written here is replaced by the labelled creation time below. It
            // stays, with no label, only if formatDate throws ParseException.
            holder.tv_ordertime.setText(orderInfo.getPlanTime());
            holder.tv_conventiontime.setText("预约时间：" + orderInfo.getPlanTime());
            holder.tv_phone.setText("联系电话：" + orderInfo.getContact());
            holder.tv_repairaddress.setText("维修地点：" + orderInfo.getAddress());
            try {
                holder.tv_ordertime.setText("下单时间：" + ThreadLocalDateUtil.formatDate(orderInfo.getCreateTime()));
            } catch (ParseException e) {
                // A bad creation time only logs the stack trace, and the row still binds.
                e.printStackTrace();
            }
        }

        // Kept final because the right button's listener reads its code at click time, so the
        // action follows the code from this bind.
        final StatusBean status = ManagerUtil.getStatus(type);
        holder.tv_status.setText(status.getStatusName());
        // Button layout by status code: 0 shows pay only; 1 to 3 show cancel only; 4 shows cancel,
        // confirm and call; 5 shows rating; 6 shows none. The call button is hidden first, so a
        // recycled holder shows it only for 4; any other code leaves the other buttons as they were.
        holder.bt_call_tell.setVisibility(View.GONE);
        switch (status.getStatusCode()) {
            case 0:
                holder.bt_left.setVisibility(View.GONE);
                holder.bt_right.setVisibility(View.VISIBLE);
                holder.bt_right.setText("去支付");

                break;
            case 1:
            case 2:
            case 3:
                holder.bt_left.setVisibility(View.VISIBLE);
                holder.bt_left.setText("取消订单");
                holder.bt_right.setVisibility(View.GONE);


                break;
            case 4:
                holder.bt_call_tell.setVisibility(View.VISIBLE);
                holder.bt_left.setVisibility(View.VISIBLE);
                holder.bt_left.setText("取消订单");
                holder.bt_right.setVisibility(View.VISIBLE);
                holder.bt_right.setText("确认完成");

                break;
            case 5:
                holder.bt_left.setVisibility(View.GONE);
                holder.bt_right.setVisibility(View.VISIBLE);
                holder.bt_right.setText("服务评价");

                break;
            case 6:
                holder.bt_left.setVisibility(View.GONE);
                holder.bt_right.setVisibility(View.GONE);

                break;

        }
        // This runs after the switch because code 0, which is the code a null order gets, has just
        // made the right button visible.
        if (orderInfo == null) {
            holder.bt_right.setVisibility(View.GONE);
        }

        // Listeners are reset on every bind because holders are recycled. Each one captures this
        // bind's orderInfo.
        holder.bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and version come from the order captured at this bind. A rebind after
                // confirmOrder swaps in the fresh object and its version.
                ApkUtil.cancelOrder(context, orderInfo.getId(), orderInfo.getVersion(), new CancelOrderInterface() {

                    @Override
                    public void onCancel() {
                        // Removes the order itself, not the position captured at bind, since the
                        // list may have changed while the request was pending.
                        data.remove(orderInfo);
                        // Redrawing every row also rebinds the other rows, so their listeners
                        // capture the list as it now stands.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 opens the rating dialog. Every other code, including 0 and 4 where this
                // button is visible, calls confirmOrder.
                switch (status.getStatusCode()) {
                    case 5:
                        showRatingDialog(orderInfo.getId());


                        break;
                    default:
                        confirmOrder(orderInfo);
                        break;
                }
            }
        });
        holder.bt_call_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the cancel button but through ApkUtil.callTell. Its onCancel
                // callback removes the order from data in the same way.
                ApkUtil.callTell(context, orderInfo.getId(), orderInfo.getVersion(), new CancelOrderInterface() {

                    @Override
                    public void onCancel() {
                        data.remove(orderInfo);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }



    /**
     * The version is sent along with the id. On success the order is fetched again and its row
     * shows the new status and version. On failure the server's reason is shown as a toast.
     */
    private void confirmOrder(final WXOrder order) {
        Api.completeOrder(order.getId(), order.getVersion(), new ApiCallBack<String>() {
            @Override
            public void success(String o) {
                Api.getOrder(order.getId(), new ApiCallBack<WXOrder>() {
                    @Override
                    public void success(WXOrder fresh) {
                        // Looks up the old object when the reply arrives, because rows may have
                        // moved or been removed while both requests ran. A result of -1 means it
                        // is gone, and then only the redraw happens.
                        int at = data.indexOf(order);
                        if (at >= 0) {
                            data.set(at, fresh);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void failed(String reason) {
                        ToastUtil.showToast(reason);
                    }
                });
            }

            @Override
            public void failed(String reason) {
                ToastUtil.showToast(reason);
            }
        });
    }

    /**
     * Returns the order count only, read live from data, which is why each change to data above is
     * followed by a notify call.
     */
    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    /**
     * Builds and shows a new dialog on each call, with the order id captured for submit. Cancel
     * only closes it and sends nothing.
     */
    private void showRatingDialog(final String orderId) {
        final CustomDialog dialog = new CustomDialog(this.context, R.style.ActionSheetDialogStyle, R.layout.dialog_rating_worder);
        View view = dialog.getCustomView();

        RatingBar rating_arrivetime, rating_service,rating_level;
        final Button bt_cancle, bt_submit;
        final EditText et_content;

        rating_arrivetime = (RatingBar)view. findViewById(R.id.rating_arrivetime);
        rating_service = (RatingBar)view. findViewById(R.id.rating_service);
        rating_level = (RatingBar) view.findViewById(R.id.rating_level);
        bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        et_content = (EditText) view.findViewById(R.id.et_content);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stars and text are read when submit is pressed. Each press sends a new request,
                // even while an earlier one is still pending.
                postData(rating_arrivetime.getStar(), rating_service.getStar(), rating_level.getStar(), et_content.getText().toString());
                Log.i("starnum:",rating_arrivetime.getStar()+"");
            }

            private void postData(int arrivetime, int service, int level, String content) {

                Api.addComment(orderId, arrivetime, service, level, content, new ApiCallBack<String>() {
                    @Override
                    public void success(String s) {
                        ToastUtil.showToast("感谢您的评价，我们会做的更好。");
                        // The dialog closes only on success. A failed post leaves it open and shows
                        // the reason.
                        dialog.dismiss();
                    }

                    @Override
                    public void failed(String s) {
                        ToastUtil.showToast(s);
                    }
                });

            }
        });
        // The window is pinned to the bottom at full width and content height with no decor
        // padding. These attributes are set before show, so the dialog first appears as a bottom
        // sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
