/*
 * Four strings and a checked flag. checked starts false on every new instance and is serialized
 * with the rest, so a bean passed as an extra keeps its mark. The key is read through getRecordID,
 * not getID.
 */
package com.ralratix.android.bean;

/**
 * Holds one record (an activity or an order) that a footprint can be recorded for.
 */
public class FootRecordBean extends BaseBean {
    private String recordID, title, subtitle, img;
    private boolean checked;

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
