/*
 * Like ConsultParentBean it has no page field, only totalPage and pageSize, both 0 when unset.
 * footprints stays null until set, and each entry is a FootprintBean whose nested parts may
 * themselves be null.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one page of footprints.
 */
public class FootprintParentBean extends BaseBean {
    private ArrayList<FootprintBean> footprints;
    private int totalPage;
    private int pageSize;

    public ArrayList<FootprintBean> getFootprints() {
        return footprints;
    }

    public void setFootprints(ArrayList<FootprintBean> footprints) {
        this.footprints = footprints;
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
