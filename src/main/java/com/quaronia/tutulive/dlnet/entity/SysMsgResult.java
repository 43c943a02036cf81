package com.quaronia.tutulive.dlnet.entity;

/**
 * A message about the user's short videos from msg/list: who acted (loginid, loginname, avatar),
 * on which video (its thumbnail), and how: behavior_type 1 is a like, 2 a comment reply.
 * create_at is the time of the act as a number in a string.
 */
public class SysMsgResult {
    private String loginid;
    private String loginname;
    private String avatar;
    private String thumbnail;
    private String content;
    private int behavior_type;
    private String create_at;

    public String getLoginid() {
        return loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getContent() {
        return content;
    }

    public int getBehavior_type() {
        return behavior_type;
    }

    public String getCreate_at() {
        return create_at;
    }
}
