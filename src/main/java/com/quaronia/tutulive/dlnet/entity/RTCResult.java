/*
 * Holds an rtcid and its token as two strings, set and read through plain accessors with no
 * validation.
 */
package com.quaronia.tutulive.dlnet.entity;

public class RTCResult {
    private String rtcid;
    private String token;

    public String getRtcid() {
        return rtcid;
    }

    public void setRtcid(String rtcid) {
        this.rtcid = rtcid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
