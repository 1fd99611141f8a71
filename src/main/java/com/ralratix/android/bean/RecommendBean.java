/*
 * Data holder for one home-page recommendation card; all eight values are strings kept exactly as
 * received, with no parsing or defaults.
 */
package com.ralratix.android.bean;

/**
 * Holds a home recommendation. tag is its title and title its description.
 */
public class RecommendBean extends BaseBean {
    /**
     * Field names do not match their roles: tag carries the card's title and title carries its
     * description, so bind views by role, not by name. lowPrice stays a string, so a caller that
     * formats it must parse it first.
     */
    private String ID, tag, title, img, region, ages, classification, lowPrice;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }
}
