/*
 * The coupon list sits under getOrders, so readers must use that getter. page, totalPage and
 * pageSize default to 0, and orders stays null until set, because no getter creates an empty list.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one page of coupons.
 */
public class CouponParentBean extends BaseBean {
    private ArrayList<CouponBean> orders;
    private int page;
    private int totalPage;
    private int pageSize;

    public ArrayList<CouponBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<CouponBean> orders) {
        this.orders = orders;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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
