package com.quaronia.tutulive.entity;

/**
 * A private letter pushed by the "new_letter" socket event (Gson), with the sender's profile so
 * the letter list can show the sender without another lookup.
 */
public class Letter {
    private String letterid;
    private String senderid;
    private String receiverid;
    private String content;
    private int type;
    private int status;
    /**
     * Send time in milliseconds.
     */
    private long create_at;
    /**
     * Sender's name.
     */
    private String loginname;
    /**
     * Sender's avatar.
     */
    private String avatar;
    /**
     * Sender's level.
     */
    private int level;
    /**
     * Sender's sex.
     */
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
