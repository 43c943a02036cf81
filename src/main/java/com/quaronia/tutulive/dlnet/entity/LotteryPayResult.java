package com.quaronia.tutulive.dlnet.entity;

/**
 * Reply to a lottery vote purchase. type 200 is bought, 201 not enough diamonds, 202 not enough
 * shares left; vote_num is the votes bought and remain the shares still open.
 */
public class LotteryPayResult {
    private int type;
    private long vote_num;
    private long remain;

    public int getType() {
        return type;
    }

    public long getVote_num() {
        return vote_num;
    }

    public long getRemain() {
        return remain;
    }
}
