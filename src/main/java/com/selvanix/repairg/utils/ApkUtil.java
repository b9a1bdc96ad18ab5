/*
 * Builds two order-action dialogs that end in server calls. cancelOrder asks for one of the fixed
 * reasons and posts it, and callTell asks for confirmation and posts an arbitration request. Both
 * pass the order id and version straight to Api and share the done callback. done shows the
 * outcome and notifies the caller only on success.
 */
package com.selvanix.repairg.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.utils.net.Api;

/**
 * 订单操作对话框：取消订单、申请仲裁
 */
public class ApkUtil {
    /**
     * The chosen reason's text, not its index, is what gets sent to the server.
     */
    private static final String[] REASONS = new String[]{"维修信息填写错误", "师傅不能准时到达",
            "维修费用不能和师傅达成一致", "定金费用过高，无法接受", "不想修了", "其他原因"};

    /**
     * 选择原因后取消订单，成功后回调 onCancel
     */
    public static void cancelOrder(Context context, final String orderId, final String version,
                                   final CancelOrderInterface callback) {
        // A one-element array lets the anonymous listeners store the choice. -1 means no reason
        // has been picked yet, which matches the -1 that starts the list with nothing checked.
        final int[] checked = {-1};
        new AlertDialog.Builder(context)
                .setTitle("选择原因")
                .setSingleChoiceItems(REASONS, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a choice, no request is sent and only a toast is shown.
                        if (checked[0] < 0) {
                            ToastUtil.showToast("请选择原因");
                            return;
                        }
                        Api.cancelOrder(orderId, REASONS[checked[0]], version, done("订单已取消", callback));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 确认后申请仲裁，成功后回调 onCancel
     */
    public static void callTell(Context context, final String orderId, final String version,
                                final CancelOrderInterface callback) {
        new AlertDialog.Builder(context)
                .setTitle("申请仲裁")
                .setMessage("申请仲裁后，维修帮将在48小时内为您处理。确定申请仲裁吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Api.applyArbitration(orderId, version, done("已申请仲裁，维修帮将在48小时内为您处理", callback));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 成功时提示并回调 onCancel，失败时提示服务端的原因
     */
    private static ApiCallBack<String> done(final String message, final CancelOrderInterface callback) {
        // callback must be non-null, because success calls onCancel on it without a check. A
        // failure only shows the server's reason and never reaches callback.
        return new ApiCallBack<String>() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(message);
                callback.onCancel();
            }

            @Override
            public void failed(String reason) {
                ToastUtil.showToast(reason);
            }
        };
    }
}
