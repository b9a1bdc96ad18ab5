/*
 * Shows an Order passed in the "order" extra and, when "type" is "1", lets the user submit it.
 * Submitting an order that has pictures uploads them first on a background thread, then calls
 * addOrder with the names the upload returns. An order without pictures goes straight to addOrder.
 * A successful request shows a toast and closes the page, while a failure only shows the reason,
 * so the page stays open.
 */
package com.selvanix.repairg.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.you.basetool.OSS.UploadImageUtil;
import com.fz.you.basetool.OSS.listener.UploadListener;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Order;

import java.util.List;

/**
 * 订单确认页。"type" 为 "1" 时是新的维修需求：提交时先上传本地图片，再以图片名下单；
 * 从订单列表进来的未支付订单（"intentType" 为 "autoPay" 或没有）只显示订单内容。
 */
public class CallWorkerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private TextView tv_address, tv_phone, tv_time, tv_description, tv_price;
    private Button bt_submit;
    /**
     * Read from the "order" extra in initData and used without a null check by every display line
     * and by submission, so the extra has to be present.
     */
    private Order order;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_call_worker);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_price = (TextView) findViewById(R.id.tv_price);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_title.setText("确认订单");
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        order = (Order) getIntent().getSerializableExtra("order");
        tv_address.setText("维修地点：" + order.getAddress());
        tv_phone.setText("联系电话：" + order.getContact());
        tv_time.setText("预约时间：" + order.getPlanTime());
        tv_description.setText("问题描述：" + order.getDescription());
        // The price row appears only for a non-empty price; a null or empty price hides it.
        if (!TextUtils.isEmpty(order.getPrice())) {
            tv_price.setText("费用：" + order.getPrice() + "元");
            tv_price.setVisibility(View.VISIBLE);
        } else {
            tv_price.setVisibility(View.GONE);
        }
        // Only a new request can be submitted; an unpaid order from the lists is shown only.
        bt_submit.setVisibility("1".equals(getIntent().getStringExtra("type")) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
        if (v == bt_submit) {
            List<String> paths = order.getPictures();
            // A null or empty picture list skips the upload entirely.
            if (paths == null || paths.isEmpty()) {
                addOrder();
            } else {
                uploadImages(paths);
            }
        }
    }

    /**
     * The upload blocks until every picture is done, so it runs off the main thread. The first
     * error ends the submission; otherwise the answered names replace the local paths.
     */
    private void uploadImages(final List<String> paths) {
        // Built on the main thread with this activity as context, then used from the worker
        // thread.
        final UploadImageUtil uploadImageUtil = new UploadImageUtil(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadImageUtil.upload(paths, new UploadListener() {
                    // Set by the first onError; later errors and the final list completion check
                    // it and return, so an error gives one toast and no order.
                    private boolean failed;

                    @Override
                    public void onComplete(String picName) {
                    }

                    @Override
                    public void onComplete(final List<String> picNames) {
                        if (failed) {
                            return;
                        }
                        // Posted to the main thread because addOrder shows toasts and may finish
                        // the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The returned names overwrite the local paths in the same Order,
                                // so the request carries names rather than file paths.
                                order.setPictures(picNames);
                                addOrder();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(final String msg) {
                        if (failed) {
                            return;
                        }
                        failed = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void addOrder() {
        // On success the page shows a toast and closes; on failure it shows the reason and stays
        // open.
        Api.addOrder(order, new ApiCallBack<String>() {
            @Override
            public void success(String result) {
                ToastUtil.showToast("下单成功");
                finish();
            }

            @Override
            public void failed(String reason) {
                ToastUtil.showToast(reason);
            }
        });
    }
}
