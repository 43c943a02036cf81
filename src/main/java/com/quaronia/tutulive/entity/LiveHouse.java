package com.quaronia.tutulive.entity;

/**
 * Holds only a liveid, which is null until set.
 */
public class LiveHouse {
    private String liveid;
    public String getLiveid() {
        return liveid;
    }
    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }
}
