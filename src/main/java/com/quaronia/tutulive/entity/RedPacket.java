package com.quaronia.tutulive.entity;

/**
 * A platform red packet rain, from the "dispatch_redpacket" and "redpacket_status" socket
 * events (Gson). type 0 is a dispatch rain of num packets; any other type is a rob rain that
 * lasts expireTime seconds.
 */
public class RedPacket {
    private int type;
    private int num;
    /**
     * Seconds the rob rain lasts; read from the JSON key "expireTime".
     */
    private long expireTime;
    private String liveid;
    private String redpacketid;

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getLiveid() {
        return liveid;
    }

    public String getRedpacketid() {
        return redpacketid;
    }
}
