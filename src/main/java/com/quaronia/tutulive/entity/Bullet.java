package com.quaronia.tutulive.entity;

/**
 * A barrage (bullet curtain) line broadcast to the room: sender, level and text. Filled from the
 * "bullet_curtain" socket payload when it carries no reply code.
 */
public class Bullet {
    private String avatar;
    private String content;
    private String loginid;
    private String loginname;
    private int level;
    /**
     * Robot flag from the payload's "ir"; 0 for a real viewer.
     */
    private int ir;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
