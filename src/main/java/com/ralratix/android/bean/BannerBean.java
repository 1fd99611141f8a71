/*
 * type is text, so it must be compared with "1", "2" or "3" through equals and not as a number;
 * link is used according to that type.
 */
package com.ralratix.android.bean;

/**
 * Holds a home banner. type "1" opens a web page, "2" an activity detail and "3" a special.
 */
public class BannerBean extends BaseBean {
    private String img, type, link;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
