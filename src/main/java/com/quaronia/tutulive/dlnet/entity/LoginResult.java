package com.quaronia.tutulive.dlnet.entity;

/**
 * The signed-in user from the login and register calls: the tokens for later requests and the
 * profile fields copied into UserInfo. identity 110 marks a police account; is_verified 0 means
 * the mail address is not verified yet.
 */
public class LoginResult {
    private String accessToken;
    private String refreshToken;
    private String loginid;
    private String pid;
    private String loginname;
    private String avatar;
    private String signature;
    private int level;
    private long coin;
    private long diamond;
    private long num_exp;
    private int identity;
    private int is_verified;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getPid() {
        return pid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public int getLevel() {
        return level;
    }

    public long getCoin() {
        return coin;
    }

    public long getDiamond() {
        return diamond;
    }

    public long getNum_exp() {
        return num_exp;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIs_verified() {
        return is_verified;
    }
}
