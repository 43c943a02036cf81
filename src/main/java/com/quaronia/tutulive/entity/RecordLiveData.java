/*
 * Holder for a live id, a stream path and an avatar string, with a toString that prints all three.
 */
package com.quaronia.tutulive.entity;

public class RecordLiveData {
    private String liveid;
    private String stream_path;
    private String avatar;
    
    public String getLiveid() {
        return liveid;
    }
    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }
    public String getStream_path() {
        return stream_path;
    }
    public void setStream_path(String stream_path) {
        this.stream_path = stream_path;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    @Override
    public String toString() {
        // Fields are printed in the order liveid, avatar, stream_path, and null fields print as
        // "null", for example "liveid:abc, avatar:null, stream_path:null".
        return String.format("liveid:%s, avatar:%s, stream_path:%s",
                liveid, avatar, stream_path);
    }
}
