/*
 * The paging ints default to 0, so a totalPage of 0 means the answer carried no paging data.
 * discovers stays null, not empty, until setDiscovers runs, so readers must check it before
 * iterating.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one page of specials.
 */
public class DiscoverParentBean extends BaseBean {
    private ArrayList<DiscoverBean> discovers;
    private int page;
    private int totalPage;
    private int pageSize;

    public ArrayList<DiscoverBean> getDiscovers() {
        return discovers;
    }

    public void setDiscovers(ArrayList<DiscoverBean> discovers) {
        this.discovers = discovers;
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
