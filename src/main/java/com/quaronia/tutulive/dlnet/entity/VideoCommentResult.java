package com.quaronia.tutulive.dlnet.entity;

/**
 * A comment on a short video. reply_loginname is set when the comment answers another user;
 * create_at is a GMT time like "2018-06-01T12:00:00.000Z".
 */
public class VideoCommentResult {
    private String commentid;
    private String loginid;
    private String loginname;
    private String avatar;
    private String content;
    private String reply_loginname;
    private String create_at;

    public String getCommentid() {
        return commentid;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getReply_loginname() {
        return reply_loginname;
    }

    public String getCreate_at() {
        return create_at;
    }
}
