package com.quaronia.tutulive.entity;

/**
 * A red packet a user put into the room, from the "send_user_redpacket" and
 * "user_redpacket_status" socket events (Gson). It opens expire_time seconds after start_at and
 * can be robbed for available_time seconds after that (see RedPacketTimer).
 */
public class UserRedPacket {
    private String redpacketid;
    /**
     * Sender's name.
     */
    private String loginname;
    /**
     * Sender's avatar.
     */
    private String avatar;
    /**
     * Time the packet was sent, in milliseconds.
     */
    private long start_at;
    /**
     * Seconds from start_at until the packet opens.
     */
    private long expire_time;
    /**
     * Seconds the open packet can be robbed.
     */
    private long available_time;

    public String getRedpacketid() {
        return redpacketid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getStart_at() {
        return start_at;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getAvailable_time() {
        return available_time;
    }
}
