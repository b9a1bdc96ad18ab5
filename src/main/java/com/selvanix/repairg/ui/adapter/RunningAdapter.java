/*
 * Binds each order to a row with its details, a status label and action buttons chosen by status.
 * The order's state string goes through ManagerUtil.getStatus to a StatusBean whose name fills the
 * label and whose code picks which of the call, cancel and finish buttons show. Cancel opens
 * selectReason's single-choice dialog, which stores the pick in the shared reason field and, on
 * confirm, hands off to postData and Api.cancelOrder. Call goes through ApkUtil.callTell and
 * finish through Api.completeOrder. Each successful action removes the order from the held list
 * and rebinds all rows; only finish posts an EventBus event.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.fz.you.basetool.model.StatusBean;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.ThreadLocalDateUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.utils.ApkUtil;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RunningAdapter extends BaseRecyclerAdapter<RunningAdapter.OrderViewHolder> {
    private Context context;
    private List<WXOrder> data;
    private MyItemClickListener myItemClickListener;


    public RunningAdapter(Context context, List<WXOrder> data) {
        this.context = context;
        this.data = data;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }


    @Override
    public OrderViewHolder getViewHolder(View view) {
        return new OrderViewHolder(view, myItemClickListener, false);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_running, parent, false);
        return new OrderViewHolder(v, myItemClickListener, true);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position, boolean isItem) {
        final WXOrder orderInfo = data.get(position);
        String orderState = orderInfo.getOrderState();

        if (orderInfo != null) {
            holder.tv_name.setText(orderInfo.getRepairItemName());
            // As in the pay list, this bare plan time stays only if formatting the create time
            // below throws ParseException.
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

        // Button visibility depends on the status code. Codes 2 and 3 show only cancel, and code 4
        // shows call, cancel and finish. Call and finish are hidden first, so a recycled row shows
        // them only for code 4; every other code leaves cancel as its last binding or the layout set.
        StatusBean status = ManagerUtil.getStatus(orderState);
        // The status label is set for every code, including the codes that change no buttons.
        holder.tv_status.setText(status.getStatusName());
        holder.bt_call_tell.setVisibility(View.GONE);
        holder.bt_finish.setVisibility(View.GONE);
        // Worked case: a holder last bound to code 4 and rebound to code 6 hides call and finish
        // through the resets above, while cancel stays visible from the earlier binding.
        switch (status.getStatusCode()) {
            case 1:
                break;
            case 2:
            case 3:
                holder.bt_cancleorder.setVisibility(View.VISIBLE);

                holder.bt_call_tell.setVisibility(View.GONE);
                holder.bt_finish.setVisibility(View.GONE);

                break;
            case 4:
                holder.bt_call_tell.setVisibility(View.VISIBLE);

                holder.bt_cancleorder.setVisibility(View.VISIBLE);
                holder.bt_finish.setVisibility(View.VISIBLE);
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            default:
                break;
        }

        holder.bt_cancleorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and version are passed apart from the order itself; the object is kept
                // only so the success callback can remove it from the list.
                selectReason(orderInfo.getId(), orderInfo.getVersion(), orderInfo);

            }
        });
        holder.bt_call_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打电话
                ApkUtil.callTell(context, orderInfo.getId(), orderInfo.getVersion(), new CancelOrderInterface() {
                    @Override
                    public void onCancel() {
                        // The call flow removes the order's row in its callback but posts no event.
                        data.remove(orderInfo);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure shows the server's reason in a toast and keeps the row.
                Api.completeOrder(orderInfo.getId(), orderInfo.getVersion(), new ApiCallBack<String>() {
                    @Override
                    public void success(String result) {
                        // Removes the order itself, wherever it is now; notifyDataSetChanged
                        // rebinds every row.
                        data.remove(orderInfo);
                        notifyDataSetChanged();

                        EventBus.getDefault().post("cancelOrderSuccess");
                    }

                    @Override
                    public void failed(String reason) {
                        ToastUtil.showToast(reason);
                    }
                });
            }
        });

    }


    @Override
    public int getAdapterItemCount() {
        // Every removal shrinks this count before notifyDataSetChanged runs.
        return data.size();
    }


    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener myItemClickListener;
        private TextView tv_name;
        private TextView tv_ordertime;
        private TextView tv_conventiontime;
        private TextView tv_repairaddress;
        private TextView tv_phone;
        private Button bt_cancleorder;
        private Button bt_finish;
        private Button bt_call_tell;
        private TextView tv_status;

        /**
         * Views are looked up and the row tap wired only when isItem is true; holders from
         * getViewHolder keep null fields.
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
                bt_cancleorder = (Button) itemView.findViewById(R.id.bt_cancleorder);
                bt_finish = (Button) itemView.findViewById(R.id.bt_finish);
                bt_call_tell = ManagerUtil.findViewById(Button.class, itemView, R.id.bt_call_tell);
                tv_status = ManagerUtil.findViewById(TextView.class, itemView, R.id.tv_status);
                // Row taps reach onClick below, which forwards to the listener the holder got when
                // it was created.
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


//-------------------------------------取消弹出框

    private String reason; // 取消原因

    private void selectReason(final String orderId, final String version, final WXOrder order) {
        // The field is shared by all rows, so it is emptied each time a dialog opens; otherwise a
        // pick from an earlier dialog could be sent for a different order.
        reason = "";
        // The dialog's item index maps straight into this array, so the order of these six labels
        // is the order shown.
        final String[] reasons = new String[]{"维修信息填写错误", "师傅不能准时到达", "维修费用不能和师傅达成一致",
                "定金费用过高，无法接受", "不想修了", "其他原因"};


        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("选择原因")
                .setSingleChoiceItems(reasons, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only a tap sets reason; no entry shows as checked before one.
                        reason = reasons[i];
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming with nothing picked only shows a toast and sends no request.
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtil.showToast("请选择原因");
                        } else {
                            // If several items were tapped before confirming, the text of the last
                            // tap is the one sent.
                            postData(orderId, version, order);
                            dialogInterface.dismiss();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling closes the dialog; the field keeps any pick until the next
                        // dialog resets it.
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the reason held in the field at call time. On success, the order's row is removed
     * wherever it is now and the rows are rebound. On failure, the list is left as it is.
     */
    private void postData(String orderId, String version, final WXOrder order) {
        // The request reads the field now; inside failed below, reason is the callback's own
        // parameter, which shadows the field and is not shown to the user.
        Api.cancelOrder(orderId, reason, version, new ApiCallBack<String>() {
            @Override
            public void success(String result) {
                ToastUtil.showToast("订单已取消");

                // List.remove(Object) drops the first element equal to order and leaves the list
                // unchanged if the order is no longer there.
                data.remove(order);
                notifyDataSetChanged();
            }

            @Override
            public void failed(String reason) {
                // Failure shows a fixed message and keeps the row, so the user can try again from
                // the same button.
                ToastUtil.showToast("取消失败，请重试");
            }
        });
    }
}
