package com.quaronia.tutulive.entity;

/**
 * A ban notice for the room (type 41), from "sys_message" or "live_status". content is the
 * server's text, empty when it came from live_status.
 */
public class Forbidden {
    private String content;
    private int type;
    private int is_signed;

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }
}
