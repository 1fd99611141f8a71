/*
 * Unlike most beans, the key is a lower-case id read through getId, so code that handles several
 * bean types must not expect getID here. Every field is a string, null until set.
 */
package com.ralratix.android.bean;

/**
 * Holds one special of the discover tab.
 */
public class DiscoverBean extends BaseBean {
    private String id, title, img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
