package com.ralratix.android.bean;

/**
 * 首页广告: type "1" 网页, "2" 活动详情, "3" 专题.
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
