/*
 * Pairs a Bitmap with a String tag so an image and its label travel together. The bitmap reference
 * is stored as given, not copied.
 */
package com.ralratix.android.bean;

import android.graphics.Bitmap;

public class SelectImgBean extends BaseBean {
    private Bitmap bmp;
    private String tag;

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
