package com.ralratix.android.bean;

/**
 * 活动的足迹记录数.
 */
public class RecordBean extends BaseBean {
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
