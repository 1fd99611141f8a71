package com.ralratix.android.bean;

/**
 * 日历的一天 (yyyy-MM-dd) 和当天的活动数.
 */
public class DateItemBean extends BaseBean {
    private String date, count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
