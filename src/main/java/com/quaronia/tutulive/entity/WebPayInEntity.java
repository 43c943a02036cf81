/*
 * Holder for an access token, an OS string and a country string, all set only by the constructor
 * and only read afterwards.
 */
package com.quaronia.tutulive.entity;

public class WebPayInEntity {
    private String access_token;
    private String os;
    private String country;

    public WebPayInEntity(String access_token, String os, String country) {
        this.access_token = access_token;
        this.os = os;
        this.country = country;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOs() {
        return os;
    }

    public String getCountry() {
        return country;
    }
}
