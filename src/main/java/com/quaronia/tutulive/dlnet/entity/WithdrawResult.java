package com.quaronia.tutulive.dlnet.entity;

/**
 * Reply to cash/withdraw: the user and the coin balance left after the withdrawal.
 */
public class WithdrawResult {
    private String loginid;
    private long coins;

    public String getLoginid() {
        return loginid;
    }

    public long getCoins() {
        return coins;
    }
}
