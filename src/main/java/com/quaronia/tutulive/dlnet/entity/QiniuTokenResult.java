package com.quaronia.tutulive.dlnet.entity;

/**
 * An upload token for Qiniu cloud storage.
 */
public class QiniuTokenResult {
    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
