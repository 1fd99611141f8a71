package com.ralratix.android.bean;

/**
 * 活动的图文详情内容.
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
