/*
 * Data holder for one note line as a key and value pair; both are plain strings with no defaults,
 * so either may be null.
 */
package com.ralratix.android.bean;

/**
 * Holds one line of an activity's notes.
 */
public class GuideLineBean extends BaseBean {
    private String key, value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
