package com.quaronia.tutulive.dlnet.entity;

/**
 * The sign-in ways bound to the current account, from user/account/check and
 * user/account/bind. A way that is not bound is null or empty. An account with neither phone nor
 * email has no password yet.
 */
public class AccountResult {
    private String phone;
    /**
     * Country calling code of the phone, without "+".
     */
    private String areacode;
    private String email;
    private String facebook_uid;
    private String googleplus_uid;
    private String twitter_uid;
    private String wechat_uid;

    public String getPhone() {
        return phone;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook_uid() {
        return facebook_uid;
    }

    public String getGoogleplus_uid() {
        return googleplus_uid;
    }

    public String getTwitter_uid() {
        return twitter_uid;
    }

    public String getWechat_uid() {
        return wechat_uid;
    }
}
