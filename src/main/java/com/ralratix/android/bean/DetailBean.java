/*
 * Carries the detail fields of one listing: scalar values kept as Strings, plus two nested lists
 * of GuideLineBean and PackageBean entries. Each property is a bare getter/setter pair, so the
 * object is filled field by field and read back unchanged. No value is parsed, checked or derived
 * here.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

public class DetailBean extends BaseBean {

    /**
     * Values such as lowPrice, remainDays, askCount and isFav are stored as text. Callers must
     * parse them and handle null or non-numeric strings themselves.
     */
    private String ID, imgs, title, remainDays, ages, tips, lowPrice, state, askCount, isFav, shareUrl;
    /**
     * The list getters return the stored reference itself, not a copy, so changes a caller makes
     * through it show up in this object.
     */
    private ArrayList<GuideLineBean> guidelines;
    private ArrayList<PackageBean> packages;

    public String getID() {
        return ID;
    }

    /**
     * The parameter name iD differs from the field ID, which is why the assignment needs no this
     * qualifier.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAskCount() {
        return askCount;
    }

    public void setAskCount(String askCount) {
        this.askCount = askCount;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public ArrayList<GuideLineBean> getGuidelines() {
        return guidelines;
    }

    public void setGuidelines(ArrayList<GuideLineBean> guidelines) {
        this.guidelines = guidelines;
    }

    public ArrayList<PackageBean> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<PackageBean> packages) {
        this.packages = packages;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
