package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * 活动的一个套餐和它的时间段.
 */
public class PackageBean extends BaseBean {
    private String name;
    private ArrayList<TimeBean> times;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TimeBean> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<TimeBean> times) {
        this.times = times;
    }
}
