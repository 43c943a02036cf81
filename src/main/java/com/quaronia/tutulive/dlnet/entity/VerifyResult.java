package com.quaronia.tutulive.dlnet.entity;

/**
 * The user's balances after the server verified a paid order.
 */
public class VerifyResult {
    private long coins;
    private long diamonds;

    public long getCoins() {
        return coins;
    }

    public long getDiamonds() {
        return diamonds;
    }
}
