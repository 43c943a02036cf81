package com.quaronia.tutulive.dlnet.entity;

/**
 * What grabbing a dispatched red packet gave, from redpacket/get; the same fields as the
 * rob_redpacket socket reply (entity.RedPacketEntity), into which it is copied. type 1 pays
 * tickets, type 2 diamonds; num is the amount won, size the amount shown on the packet, tickets
 * and diamonds the user's balances after the grab.
 */
public class RedPacketResult {
    private int code;
    private int type;
    private long num;
    private long size;
    private long tickets;
    private long diamonds;
    private String loginid;
    private String loginname;
    private String avatar;
    private int level;

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public long getNum() {
        return num;
    }

    public long getSize() {
        return size;
    }

    public long getTickets() {
        return tickets;
    }

    public long getDiamonds() {
        return diamonds;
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

    public int getLevel() {
        return level;
    }
}
