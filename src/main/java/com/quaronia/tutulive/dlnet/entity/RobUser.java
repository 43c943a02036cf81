package com.quaronia.tutulive.dlnet.entity;

/**
 * One user who got part of a user red packet, with the diamonds they got in num.
 */
public class RobUser {
    private String loginname;
    private String avatar;
    private long num;

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getNum() {
        return num;
    }
}
