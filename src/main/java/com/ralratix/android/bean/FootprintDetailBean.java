/*
 * Every field is a string, so isZan and isPublic are compared as text. isZan uses "true" while
 * isPublic uses "1", so the two flags cannot be tested the same way. imgs stays a single string,
 * and nothing here splits it; for example, "a.jpg,b.jpg" names two pictures only once a caller
 * splits it on commas.
 */
package com.ralratix.android.bean;

/**
 * Holds a footprint's content. imgs is a comma-separated list of picture addresses, an isZan of "true"
 * means liked, and an isPublic of "1" means public.
 */
public class FootprintDetailBean extends BaseBean {
    private String fid, content, imgs, time, packageName, zans, isZan, isPublic;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getZans() {
        return zans;
    }

    public void setZans(String zans) {
        this.zans = zans;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }
}
