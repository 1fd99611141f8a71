/*
 * Data holder for a themed special: a title, cover image and description, plus the ActivityBean
 * list shown under it, each null until set.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds a special's detail and its activities.
 */
public class SpecialBean extends BaseBean {
    private String title, coverImg, describe;
    /**
     * The getter returns this same list, not a copy, so changes through it are seen by every
     * holder of the bean.
     */
    private ArrayList<ActivityBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ArrayList<ActivityBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ActivityBean> items) {
        this.items = items;
    }
}
