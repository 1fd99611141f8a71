/*
 * One string on top of the BaseBean envelope; it stays null until setContent is called.
 */
package com.ralratix.android.bean;

/**
 * Holds an activity's illustrated detail content.
 */
public class ActContentBean extends BaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
