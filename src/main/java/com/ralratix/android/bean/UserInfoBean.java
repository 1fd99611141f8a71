package com.ralratix.android.bean;

/**
 * 登录的用户: uid 和 UID 是服务器给的两个键, 先用 uid.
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
