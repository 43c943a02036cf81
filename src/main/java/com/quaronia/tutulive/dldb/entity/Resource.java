package com.quaronia.tutulive.dldb.entity;

/**
 * A conversation partner in the letter list, stored in LETTER_USER: one row per partner
 * (loginId) and owner (receiverId), with the latest message, its time and the read flag.
 */
public class Resource {
    private Long id;
    private String loginName;
    /**
     * The other user of the conversation.
     */
    private String loginId;
    private String avatar;
    private String latestMessage;
    /**
     * Time of the latest message, in milliseconds.
     */
    private long uptime;
    /**
     * 1 when the latest message has been read, 0 when not.
     */
    private int read;
    private int level;
    private int sex;
    /**
     * The signed-in user who owns this conversation row.
     */
    private String receiverId;

    public Resource() {
    }

    public Resource(Long id, String loginName, String loginId, String avatar, String latestMessage,
            long uptime, int read, int level, int sex, String receiverId) {
        this.id = id;
        this.loginName = loginName;
        this.loginId = loginId;
        this.avatar = avatar;
        this.latestMessage = latestMessage;
        this.uptime = uptime;
        this.read = read;
        this.level = level;
        this.sex = sex;
        this.receiverId = receiverId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLatestMessage() {
        return this.latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getUptime() {
        return this.uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public int getRead() {
        return this.read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * A new Resource with the same values, row id included; changing either leaves the other as
     * it is.
     */
    public Resource copy() {
        return new Resource(id, loginName, loginId, avatar, latestMessage, uptime, read, level, sex,
                receiverId);
    }
}
