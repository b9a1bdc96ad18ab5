/*
 * Shows finished repair orders as RecyclerView rows, each with its status name, times, contact and
 * address. Binding maps the order's state string to a status through ManagerUtil.getStatus. Only
 * code 5 turns on the row click, while the comment button of every bound row opens a bottom rating
 * dialog. The dialog posts three star scores and a text comment for the order id through
 * Api.addComment. Nothing here changes the data list.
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
import com.selvanix.repairg.impl.MyItemClickListener;
import com.selvanix.repairg.ui.widget.CustomDialog;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.text.ParseException;
import java.util.List;

public class FinishedAdapter extends BaseRecyclerAdapter<FinishedAdapter.OrderViewHolder> {
    /**
     * Each holder takes this value when it is created, so a later call reaches only holders made
     * after it.
     */
    private MyItemClickListener myItemClickListener;
    private Context context;

    /**
     * The caller's list, only read here.
     */
    private List<WXOrder> data;

    public FinishedAdapter(Context context, List<WXOrder> data) {
        this.context = context;
        this.data = data;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    /**
     * With isItem false the holder finds no views. onBindViewHolder reads them for any non-null
     * order, so this holder must wrap a view that is never bound as an order row.
     */
    @Override
    public OrderViewHolder getViewHolder(View view) {
        return new OrderViewHolder(view, myItemClickListener, false);
    }

    /**
     * All finished rows share the item_finished layout.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finished, parent, false);
        return new OrderViewHolder(v, myItemClickListener, true);
    }

    /**
     * A null entry skips everything, so the recycled holder keeps the text, status and listeners
     * of whatever order it showed before.
     */
    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position, boolean isItem) {
        final WXOrder orderInfo = data.get(position);
        if (orderInfo != null) {
            String orderState = orderInfo.getOrderState();
            StatusBean status = ManagerUtil.getStatus(orderState);
            holder.tv_status.setText(status.getStatusName());

            // The constructor never registers a row click, so a row only reacts to taps here, for
            // code 5. The listener is cleared first, so a recycled holder reacts only for code 5.
            holder.itemView.setOnClickListener(null);
            switch (status.getStatusCode()) {

                case 5:


                    holder.itemView.setOnClickListener(holder);
                    break;
            }

            holder.tv_name.setText(orderInfo.getRepairItemName());
            // Overwritten by the labelled creation time below. It remains only if formatDate
            // throws ParseException.
            holder.tv_ordertime.setText(orderInfo.getPlanTime());
            holder.tv_conventiontime.setText("预约时间：" + orderInfo.getPlanTime());
            holder.tv_phone.setText("联系电话：" + orderInfo.getContact());
            holder.tv_repairaddress.setText("维修地点：" + orderInfo.getAddress());
            try {
                holder.tv_ordertime.setText("下单时间：" + ThreadLocalDateUtil.formatDate(orderInfo.getCreateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Set on every non-null bind whatever the status, so the button opens the dialog for
            // this row's current order id.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRatingDialog(orderInfo.getId());
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views. Its constructor never registers itself for row taps;
     * onBindViewHolder does that, per status.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener myItemClickListener;
        private TextView tv_name;
        private TextView tv_status;
        private TextView tv_ordertime;
        private TextView tv_conventiontime;
        private TextView tv_repairaddress;
        private TextView tv_phone;
        private Button comment;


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
                comment = ManagerUtil.findViewById(Button.class, itemView, R.id.comment);
            }
        }

        @Override
        public void onClick(View v) {
            // Reached only through the listener set for code 5. The position is read at tap time.
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Creates a new dialog for each tap, built from the dialog_rating_worder layout. Cancel closes
     * it without sending anything.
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
                // Stars and text are read when submit is pressed, and each press sends a separate
                // request.
                postData(rating_arrivetime.getStar(), rating_service.getStar(), rating_level.getStar(), et_content.getText().toString());
                Log.i("starnum:",rating_arrivetime.getStar()+"");
            }

            private void postData(int arrivetime, int service, int level, String content) {

                Api.addComment(orderId, arrivetime, service, level, content, new ApiCallBack<String>() {
                    @Override
                    public void success(String s) {
                        ToastUtil.showToast("感谢您的评价，我们会做的更好。");
                        // The dialog closes only on success. On failure the dialog stays open and
                        // the reason is shown.
                        dialog.dismiss();
                    }

                    @Override
                    public void failed(String s) {
                        ToastUtil.showToast(s);
                    }
                });

            }
        });
        // Bottom aligned, full width, content height and no decor padding, applied before show so
        // the dialog opens in that shape.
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
