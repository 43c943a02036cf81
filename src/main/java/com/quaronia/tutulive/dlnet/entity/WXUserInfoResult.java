package com.quaronia.tutulive.dlnet.entity;

/**
 * WeChat's userinfo reply. unionid identifies the user across the maker's apps; sex is 1 for
 * male and 2 for female. Not wrapped in a NetResult.
 */
public class WXUserInfoResult {
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int sex;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }
}
