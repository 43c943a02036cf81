package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * The user's vote numbers in one lottery activity, from treasure/user/votes.
 */
public class LotteryVoteList {
    private String activityid;
    private List<String> votes;

    public String getActivityid() {
        return activityid;
    }

    public List<String> getVotes() {
        return votes;
    }
}
