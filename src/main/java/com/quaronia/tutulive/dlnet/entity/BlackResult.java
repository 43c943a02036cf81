package com.quaronia.tutulive.dlnet.entity;

/**
 * One blacklist entry from blacklist/list: loginid blocked black_loginid, whose name and avatar
 * come along.
 */
public class BlackResult {
    private String loginid;
    private String black_loginid;
    private String loginname;
    private String avatar;

    public String getLoginid() {
        return loginid;
    }

    public String getBlack_loginid() {
        return black_loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }
}
