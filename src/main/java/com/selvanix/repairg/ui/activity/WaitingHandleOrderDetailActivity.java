/*
 * Loads one order through Api.getOrder using the "orderId" extra and fills the detail views when
 * the order arrives. The order's version is stored for cancellation: the cancel button passes the
 * id and version to ApkUtil.cancelOrder. When that call reports success, the page posts the string
 * "cancelOrderSuccess" on the default EventBus and closes, so subscribers to that string can
 * react. If cancel is pressed before the fetch succeeds, version is still null.
 */
package com.selvanix.repairg.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.ThreadLocalDateUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.ApkUtil;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;

/**
 * 待接单订单详情（"orderId"），可取消订单
 */
public class WaitingHandleOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private TextView tv_name, tv_status, tv_createtime, tv_plantime, tv_address, tv_phone, tv_description;
    private Button bt_cancel;
    private String orderId;
    /**
     * 取消订单需要的版本号，订单取回之前为 null
     */
    private String version;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_waiting_handle_order_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        tv_plantime = (TextView) findViewById(R.id.tv_plantime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_description = (TextView) findViewById(R.id.tv_description);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        tv_title.setText("订单详情");
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Read once here; the cancel button reuses it.
        orderId = getIntent().getStringExtra("orderId");
        Api.getOrder(orderId, new ApiCallBack<WXOrder>() {
            @Override
            public void success(WXOrder order) {
                // A null order leaves the views empty and version null.
                if (order != null) {
                    setViewData(order);
                }
            }

            @Override
            public void failed(String reason) {
                ToastUtil.showToast(reason);
            }
        });
    }

    private void setViewData(WXOrder order) {
        // Stored before the views are filled; it is the only fetched value that the cancel request
        // uses.
        version = order.getVersion();
        tv_name.setText(order.getRepairItemName());
        // The status text comes from ManagerUtil's lookup of the order's state code.
        tv_status.setText(ManagerUtil.getStatus(order.getOrderState()).getStatusName());
        String createTime = order.getCreateTime();
        // If formatting throws, createTime keeps the raw server string, and that raw string is
        // shown instead.
        try {
            createTime = ThreadLocalDateUtil.formatDate(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_createtime.setText("下单时间：" + createTime);
        tv_plantime.setText("预约时间：" + order.getPlanTime());
        tv_address.setText("维修地点：" + order.getAddress());
        tv_phone.setText("联系电话：" + order.getContact());
        tv_description.setText("问题描述：" + order.getDescription());
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
        if (v == bt_cancel) {
            // Only onCancel is supplied, so nothing here runs unless cancelOrder calls it.
            ApkUtil.cancelOrder(this, orderId, version, new CancelOrderInterface() {
                @Override
                public void onCancel() {
                    // The plain string itself is the event, so subscribers have to match this
                    // exact text.
                    EventBus.getDefault().post("cancelOrderSuccess");
                    finish();
                }
            });
        }
    }
}
