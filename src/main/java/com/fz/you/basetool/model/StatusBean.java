/*
 * Mutable pair of an order status number and the text shown for it; the fields stay 0 and null
 * until the setters are called.
 */
package com.fz.you.basetool.model;

/**
 * 订单状态：编号与显示名（见 ManagerUtil.getStatus）
 */
public class StatusBean {
    private int statusCode;
    private String statusName;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
