package com.quaronia.tutulive.dlnet.entity;

/**
 * WeChat's reply to oauth2/access_token: the token and the user's openid for the userinfo call.
 * Not wrapped in a NetResult.
 */
public class WXTokenResult {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
