/*
 * Plain holder pairing an action string with a liveid string, each set and read through its own
 * accessor with no checks.
 */
package com.quaronia.tutulive.entity;

public class SocketSuccess {
    private String action;
    private String liveid;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }
}
