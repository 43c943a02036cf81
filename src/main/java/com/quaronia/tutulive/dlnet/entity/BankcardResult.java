package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;

/**
 * The bank card the user withdraws to, from bankcard/detail. An empty card_no means no card is
 * saved yet. areacode and phone are not part of the card: the withdraw screens copy them in from
 * the account. Serializable because it travels in fragment arguments.
 */
public class BankcardResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Given name.
     */
    private String name;
    /**
     * Family name.
     */
    private String surname;
    private String idcard;
    private String card_no;
    /**
     * SWIFT code of the bank.
     */
    private String swift;
    private String email;
    private String areacode;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getSwift() {
        return swift;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
