/*
 * Plain holder for an integer code and four strings giving a room's name, token, host info and
 * avatar; every field is read and written only through its own getter and setter, with no checks,
 * so unset fields stay 0 or null.
 */
package com.quaronia.tutulive.entity;

public class ResponseRTC {
    private int code;
    private String room_name;
    private String room_token;
    private String host_info;
    private String avatar;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_token() {
        return room_token;
    }

    public void setRoom_token(String room_token) {
        this.room_token = room_token;
    }

    public String getHost_info() {
        return host_info;
    }

    public void setHost_info(String host_info) {
        this.host_info = host_info;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
