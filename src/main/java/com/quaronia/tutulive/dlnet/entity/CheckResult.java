package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * Daily check-in state from checkin/check: continuous is the number of days checked in in a row,
 * status 0 means today is not checked in yet and 1 that it is. rewards holds one reward per day
 * of the run, so rewards.get(continuous) is what the next check-in gives.
 */
public class CheckResult {
    private int continuous;
    private int status;
    private List<RewardsResult> rewards;

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RewardsResult> getRewards() {
        return rewards;
    }

    /**
     * One day's reward: type "diamond" or "exp", and the amount in value.
     */
    public static class RewardsResult {
        private String type;
        private int value;

        public String getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
