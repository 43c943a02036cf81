package com.quaronia.tutulive.dlnet.entity;

/**
 * One host in a lottery's host ranking, with the votes bought through that host.
 */
public class LotteryHostResult {
    private String loginname;
    private String avatar;
    private long vote_num;

    public String getLoginname() {
        return loginname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getVote_num() {
        return vote_num;
    }
}
