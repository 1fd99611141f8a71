package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * 活动日历: items 是日期到活动数的 JSON 对象原文, beans 由 JsonUtil 从它拆出.
 */
public class DateBean extends BaseBean {
    private String minDate, maxDate, items;
    private ArrayList<DateItemBean> beans;

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public ArrayList<DateItemBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<DateItemBean> beans) {
        this.beans = beans;
    }
}
