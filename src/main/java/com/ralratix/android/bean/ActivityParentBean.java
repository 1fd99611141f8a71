/*
 * The three lists are independent, and no getter falls back to another, so calling the one that
 * does not match the answer returns null.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one page of activities: home, categories and the calendar use activities, favourites use
 * activitys, and search uses searchData.
 */
public class ActivityParentBean extends BaseBean {
    private ArrayList<ActivityBean> activities;
    private ArrayList<ActivityBean> activitys;
    private ArrayList<ActivityBean> searchData;
    /**
     * The paging ints default to 0, so page 0 of totalPage 0 means the answer carried no paging
     * data. No getter here replaces a null list with an empty one.
     */
    private int page;
    private int totalPage;
    private int pageSize;

    public ArrayList<ActivityBean> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<ActivityBean> activities) {
        this.activities = activities;
    }

    public ArrayList<ActivityBean> getActivitys() {
        return activitys;
    }

    public void setActivitys(ArrayList<ActivityBean> activitys) {
        this.activitys = activitys;
    }

    public ArrayList<ActivityBean> getSearchData() {
        return searchData;
    }

    public void setSearchData(ArrayList<ActivityBean> searchData) {
        this.searchData = searchData;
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
