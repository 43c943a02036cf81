package com.quaronia.tutulive.dlnet.entity;

/**
 * The user's balances after an exchange.
 */
public class ExchangeResult {
    private long coins;
    private long diamonds;

    public long getCoins() {
        return coins;
    }

    public long getDiamonds() {
        return diamonds;
    }
}
