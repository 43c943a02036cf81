/*
 * Holds a co-host link update as plain fields with accessors and no logic; status and type are
 * kept as the ints the events send.
 */
package com.quaronia.tutulive.entity;

/**
 * State of a co-host (RTC) link, from the "rtc_status", "rtc_success" and "rtc_disconnect"
 * socket events.
 */
public class RTCStatus {
    private String avatar;
    private String loginid;
    private String loginname;
    private int status;
    private int type;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    /**
     * status has a setter but no getter, so it can be written here but never read back through
     * this class.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
