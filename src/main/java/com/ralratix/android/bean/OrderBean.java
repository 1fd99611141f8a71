/*
 * Data holder for one order: its identifier, its total kept as a string, and the list of
 * activities it contains, each set and read through plain accessors.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one order and its activities.
 */
public class OrderBean extends BaseBean {
    private String orderID, totalPrice;
    /**
     * Null until set; the getter returns this same list, so edits through it change the order.
     */
    private ArrayList<ActBean> activitys;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ArrayList<ActBean> getActivitys() {
        return activitys;
    }

    public void setActivitys(ArrayList<ActBean> activitys) {
        this.activitys = activitys;
    }
}
