package com.quaronia.tutulive.entity;

/**
 * A gift sent in a room: who sent it, the gift code, how many and whether it continues a combo.
 * Built from the "gift" socket broadcast, or locally when the user sends one.
 */
public class GiftModel {
    private String avatar;
    private String giftcode;
    private String loginid;
    private String loginname;
    private int level;
    /**
     * 1 when this gift continues the sender's combo of the same gift, else 0.
     */
    private int continuous;
    private int num;
    /**
     * The host's coin total after the gift (the payload's "coins"). The setter is
     * named setCoin, as its callers use it.
     */
    private long coins;
    private int ir;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGiftcode() {
        return giftcode;
    }

    public void setGiftcode(String giftcode) {
        this.giftcode = giftcode;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoin(long coins) {
        this.coins = coins;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }
}
