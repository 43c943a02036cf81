package com.quaronia.tutulive.dlwidget.entity;

/**
 * One country of the phone-number country list (res/raw/country_code.json): its name, calling code,
 * ISO code and the letter it is listed under.
 */
public class PhoneCountry {
    private String city;
    private String code;
    private String iso;
    private String first_letter;

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getIso() {
        return iso;
    }

    public String getFirst_letter() {
        return first_letter;
    }
}
