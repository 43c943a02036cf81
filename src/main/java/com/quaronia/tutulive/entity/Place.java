package com.quaronia.tutulive.entity;

/**
 * A latitude and longitude pair as the strings the caller was given; LocationUtil parses them
 * when it looks up the place name.
 */
public class Place {
    private String latitude;
    private String longitude;

    public Place(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
