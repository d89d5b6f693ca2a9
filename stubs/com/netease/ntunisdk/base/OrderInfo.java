/*
 * Stand-in for the UniSDK base library's OrderInfo (the UniSDK base is the host that loads the
 * channel plug-ins): an order and how its check ended.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
    private int orderStatus;
    private String orderErrReason;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }
}
