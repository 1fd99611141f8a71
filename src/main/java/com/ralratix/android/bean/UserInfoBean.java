/*
 * Data holder for the signed-in user that AndroidUtils.getUserInfo reads back from preferences;
 * AndroidUtils.conversationWrapper treats a null or empty uid as absent and then uses UID.
 */
package com.ralratix.android.bean;

/**
 * Holds the logged-in user. The server sends the key as uid or UID, and uid is used first.
 */
public class UserInfoBean extends BaseBean {
    private String uid, UID, nickname, avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
