/*
 * count is text, so it must be parsed before comparing, for example "3" to 3. date is also text,
 * not a date object.
 */
package com.ralratix.android.bean;

/**
 * Holds one calendar day (yyyy-MM-dd) and its activity count.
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
