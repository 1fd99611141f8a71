/*
 * Groups three nested beans instead of flat fields. Any of them can be null when unset, so callers
 * must check before reaching into one, and all three serialize along with it through BaseBean.
 */
package com.ralratix.android.bean;

/**
 * Holds one footprint: the user who posted it, its content and its activity.
 */
public class FootprintBean extends BaseBean {
    private UserInfoBean user;
    private FootprintDetailBean footprint;
    private ActivityBean activity;

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public FootprintDetailBean getFootprint() {
        return footprint;
    }

    public void setFootprint(FootprintDetailBean footprint) {
        this.footprint = footprint;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }
}
