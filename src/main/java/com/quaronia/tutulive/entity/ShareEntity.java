package com.quaronia.tutulive.entity;

/**
 * Room notice that a viewer shared the live, from the "share" socket event.
 */
public class ShareEntity {
    private String loginid;
    private String loginname;
    private int level;
    private int ir;

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }
}
