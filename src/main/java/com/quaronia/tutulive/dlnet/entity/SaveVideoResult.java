/*
 * Holds a single shortid string with a plain getter and setter.
 */
package com.quaronia.tutulive.dlnet.entity;

public class SaveVideoResult {
    private String shortid;

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }
}
