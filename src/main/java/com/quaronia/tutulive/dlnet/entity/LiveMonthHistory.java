/*
 * Summary holding a play_days count, long revenue and play_length totals, and days as a list of
 * LiveHistory records; the totals are not derived from the list here.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class LiveMonthHistory {
    private int play_days;
    private long revenue;
    private long play_length;
    /**
     * This class is not Serializable, so it cannot itself be written with Java serialization even
     * though its LiveHistory elements can.
     */
    private List<LiveHistory> days;

    public int getPlay_days() {
        return play_days;
    }

    public void setPlay_days(int play_days) {
        this.play_days = play_days;
    }

    public long getRevenue() {
        return revenue;
    }

    public void setRevenue(long revenue) {
        this.revenue = revenue;
    }

    public long getPlay_length() {
        return play_length;
    }

    public void setPlay_length(long play_length) {
        this.play_length = play_length;
    }

    public List<LiveHistory> getDays() {
        return days;
    }

    public void setDays(List<LiveHistory> days) {
        this.days = days;
    }
}
