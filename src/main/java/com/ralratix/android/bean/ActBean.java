/*
 * Two string fields on top of the BaseBean envelope; each stays null until its setter runs.
 */
package com.ralratix.android.bean;

/**
 * Holds an activity's name and icon.
 */
public class ActBean extends BaseBean {
    private String name, icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
