/*
 * Unlike ActivityParentBean it has no page field, so the caller must track the current page
 * itself. totalPage and pageSize are 0 when unset, and asks is null until set.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one page of user questions.
 */
public class ConsultParentBean extends BaseBean {
    private ArrayList<ConsultBean> asks;
    private int totalPage;
    private int pageSize;

    public ArrayList<ConsultBean> getAsks() {
        return asks;
    }

    public void setAsks(ArrayList<ConsultBean> asks) {
        this.asks = asks;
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
