/*
 * Order status response extending Result with two public strings, orderStatus and msd, plus
 * accessors.
 */
package com.tallevel.sdk.loader.result;

public class OrderStatus extends Result {
    public String orderStatus;
    public String msd;

    /**
     * Prints only the two own fields, not the inherited ones; with status 1 and msd null the
     * output is OrderStatus{orderStatus='1', msd='null'}.
     */
    @Override
    public String toString() {
        return "OrderStatus{" +
                "orderStatus='" + orderStatus + '\'' +
                ", msd='" + msd + '\'' +
                '}';
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getMsd() {
        return msd;
    }

    public void setMsd(String msd) {
        this.msd = msd;
    }
}
