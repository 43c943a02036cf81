package com.quaronia.tutulive.entity;

/**
 * Room notice that a viewer was muted, from the "mute" socket event. loginid is the muted user.
 */
public class Mute {
    private String loginid;
    private String loginname;
    private int level;
    private int ir;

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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }
}
