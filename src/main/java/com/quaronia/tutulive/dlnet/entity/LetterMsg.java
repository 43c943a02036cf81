package com.quaronia.tutulive.dlnet.entity;

/**
 * A private letter from msg/list (category letterMsg), with the sender's name, avatar, level and
 * sex. create_at is in milliseconds.
 */
public class LetterMsg {
    private String letterid;
    private String senderid;
    private String receiverid;
    private String content;
    private int type;
    private int status;
    private long create_at;
    private String loginname;
    private String avatar;
    private int level;
    private int sex;

    public String getLetterid() {
        return letterid;
    }

    public String getSenderid() {
        return senderid;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getCreate_at() {
        return create_at;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getSex() {
        return sex;
    }
}
