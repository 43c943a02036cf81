package com.quaronia.tutulive.entity;

/**
 * A like (heart) from a viewer, from the "zan" socket event or made locally for the user's own
 * taps.
 */
public class Zan {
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    /**
     * Two likes are equal when they come from the same loginid, so the chat lists each viewer's
     * like once. Two likes without a loginid are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Zan)) {
            return false;
        }
        Zan another = (Zan) o;
        return loginid == null ? another.loginid == null : loginid.equals(another.loginid);
    }

    @Override
    public int hashCode() {
        return loginid == null ? 0 : loginid.hashCode();
    }
}
