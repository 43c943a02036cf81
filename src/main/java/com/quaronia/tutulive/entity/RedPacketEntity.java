package com.quaronia.tutulive.entity;

/**
 * What one grabbed red packet gave: from the "rob_redpacket" socket event (Gson; code 200 or 400
 * answers the user's own grab, anything else is the room broadcast of someone's win) or copied
 * from the HTTP reply of a dispatch grab. type 1 pays tickets, type 2 diamonds.
 */
public class RedPacketEntity {
    private int code;
    private int type;
    /**
     * Amount won, in tickets or diamonds as type says.
     */
    private long num;
    /**
     * Amount shown on the opened packet.
     */
    private long size;
    /**
     * The user's ticket balance after the grab.
     */
    private long tickets;
    /**
     * The user's diamond balance after the grab.
     */
    private long diamonds;
    private String loginid;
    private String loginname;
    private String avatar;
    private int level;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTickets() {
        return tickets;
    }

    public void setTickets(long tickets) {
        this.tickets = tickets;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
