/*
 * Describes a time slot with start and end day and minute strings, two identifiers and a list of
 * GoodBean items.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

public class TimeBean extends BaseBean {

    /**
     * These fields are public as well as having accessors, so code can bypass the getters and
     * setters. Both routes read and write the same field.
     */
    public String sDay, eDay, sMinute, eMinute, is_over, DID, MID;
    public ArrayList<GoodBean> goods;
    /**
     * isOver is a private field separate from the public is_over. Writing one leaves the other
     * unchanged, so readers must use whichever one was filled.
     */
    private String isOver;

    public String getDID() {
        return DID;
    }

    public void setDID(String dID) {
        DID = dID;
    }

    public String getsDay() {
        return sDay;
    }

    public void setsDay(String sDay) {
        this.sDay = sDay;
    }

    public String geteDay() {
        return eDay;
    }

    public void seteDay(String eDay) {
        this.eDay = eDay;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String mID) {
        MID = mID;
    }

    public String getsMinute() {
        return sMinute;
    }

    public void setsMinute(String sMinute) {
        this.sMinute = sMinute;
    }

    public String geteMinute() {
        return eMinute;
    }

    public void seteMinute(String eMinute) {
        this.eMinute = eMinute;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public ArrayList<GoodBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodBean> goods) {
        this.goods = goods;
    }

    public String getIsOver() {
        return isOver;
    }

    public void setIsOver(String isOver) {
        this.isOver = isOver;
    }
}
