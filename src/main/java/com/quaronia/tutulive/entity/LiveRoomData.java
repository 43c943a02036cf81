/*
 * Gson-mapped pair of a live id and an avatar string.
 */
package com.quaronia.tutulive.entity;

import com.google.gson.annotations.SerializedName;

public class LiveRoomData {
    /**
     * Gson fills avatar from the JSON key "url" and writes it back under that key when
     * serializing.
     */
    @SerializedName("url")
    private String avatar;
    private String liveid;

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getLiveid() {
        return liveid;
    }
    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }
}
