/*
 * Data holder for one page of a paged order list: the orders on that page plus the paging figures
 * a caller needs to decide whether to request more.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one page of orders.
 */
public class OrderParentBean extends BaseBean {
    private ArrayList<OrderBean> orders;
    /**
     * Both ints stay 0 when never set.
     */
    private int totalPage;
    private int pageSize;

    public ArrayList<OrderBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderBean> orders) {
        this.orders = orders;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
