package com.quaronia.tutulive.dlnet.entity;

/**
 * A lottery message to the user. create_at is a GMT time like "2018-06-01T12:00:00.000Z"; the
 * "$#pattern#$" placeholders in content are filled from it.
 */
public class LotteryMsgResult {
    private String loginname;
    private String avatar;
    private String content;
    private String create_at;

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_at() {
        return create_at;
    }
}
