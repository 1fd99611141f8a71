/*
 * minDate and maxDate are kept as plain text, not parsed dates. items keeps the raw text alongside
 * the split list, so both forms can be present at once.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds the activity calendar. items is the raw JSON object of date to activity count, which JsonUtil
 * splits into beans.
 */
public class DateBean extends BaseBean {
    private String minDate, maxDate, items;
    /**
     * setItems does not fill this list; the two stay in step only when both setters are called.
     */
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
