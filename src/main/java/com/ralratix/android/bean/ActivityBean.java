/*
 * A flat holder in which every field is a string, lowPrice included, so any price arithmetic has
 * to parse it first. ActivityAdapter shows these values as text and passes ID as the "ID" extra.
 */
package com.ralratix.android.bean;

/**
 * Holds one activity, as lists, recommendations, favourites, the cart and footprints show it. The server
 * sends both classification and classfication, so each has its own field.
 */
public class ActivityBean extends BaseBean {
    /**
     * classification and classfication are separate fields, and neither getter falls back to the
     * other. ActivityAdapter reads only getClassification, so a bean that sets only classfication
     * shows an empty type.
     */
    private String ID, title, img, ages, region, classification, classfication, lowPrice;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getClassfication() {
        return classfication;
    }

    public void setClassfication(String classfication) {
        this.classfication = classfication;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }
}
