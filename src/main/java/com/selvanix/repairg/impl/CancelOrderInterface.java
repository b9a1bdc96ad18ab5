/*
 * Callback with no arguments, run when an order is cancelled.
 */
package com.selvanix.repairg.impl;

/**
 * 订单取消接口
 */
public interface CancelOrderInterface {
    void onCancel();
}
