package com.quaronia.tutulive.entity;

/**
 * One item shown by a flying danmu view: the sender's avatar and name and the message text.
 * local marks a line made on this device rather than received from the room.
 */
public class DanmuEntity {
    private String avatar;
    private String loginId;
    private String loginName;
    private String message;
    private boolean local;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
