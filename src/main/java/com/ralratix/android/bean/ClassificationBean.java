/*
 * Three string fields, each null until its setter runs; the inherited errorCode and errorMsg let
 * one instance also carry a whole answer.
 */
package com.ralratix.android.bean;

/**
 * Holds an activity category.
 */
public class ClassificationBean extends BaseBean {
    private String cid, name, img;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
