/*
 * Data holder pairing a package name with the list of TimeBean slots offered under it; both are
 * null until set.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one package of an activity and its time slots.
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
