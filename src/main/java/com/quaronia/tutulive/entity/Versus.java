/*
 * Holds the state of one versus round as plain fields: id and name, type and status codes,
 * durations and expiry values, start and stop strings, vote limits and a list of Player entries.
 * Every accessor only reads or writes its own field; nothing here checks ranges, converts time
 * units or keeps the values consistent with each other.
 */
package com.quaronia.tutulive.entity;

import java.util.ArrayList;

public class Versus {
    private String versusid;

    private String name;
    /**
     * Type and status codes are kept as plain ints, with no named constants or checks in this
     * class.
     */
    private int vstype;
    private int vote_status;
    private int vs_status;
    /**
     * Durations and expiries are longs with no unit fixed here, and nothing ties an expiry to its
     * matching duration.
     */
    private long versus_duration;
    private long vote_duration;
    /**
     * Start and stop are stored as strings and are never parsed into times here.
     */
    private String start_at;
    private String stop_at;
    /**
     * Vote limits are plain ints; nothing here checks one against the other.
     */
    private int max_votes;
    private int tickets_per_vote;
    private long versus_expire;
    private long vote_expire;
    private ArrayList<Player> players;


    public int getMax_votes() {
        return max_votes;
    }

    public void setMax_votes(int max_votes) {
        this.max_votes = max_votes;
    }

    public int getVs_status() {
        return vs_status;
    }

    public void setVs_status(int vs_status) {
        this.vs_status = vs_status;
    }

    public int getVote_status() {
        return vote_status;
    }

    public void setVote_status(int vote_status) {
        this.vote_status = vote_status;
    }

    public int getTickets_per_vote() {
        return tickets_per_vote;
    }

    public void setTickets_per_vote(int tickets_per_vote) {
        this.tickets_per_vote = tickets_per_vote;
    }

    public long getVersus_expire() {
        return versus_expire;
    }

    public void setVersus_expire(long versus_expire) {
        this.versus_expire = versus_expire;
    }

    public long getVote_expire() {
        return vote_expire;
    }

    public void setVote_expire(long vote_expire) {
        this.vote_expire = vote_expire;
    }

    public String getVersusid() {
        return versusid;
    }

    public void setVersusid(String versusid) {
        this.versusid = versusid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVstype() {
        return vstype;
    }

    public void setVstype(int vstype) {
        this.vstype = vstype;
    }

    public long getVersus_duration() {
        return versus_duration;
    }

    public void setVersus_duration(long versus_duration) {
        this.versus_duration = versus_duration;
    }

    public long getVote_duration() {
        return vote_duration;
    }

    public void setVote_duration(long vote_duration) {
        this.vote_duration = vote_duration;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getStop_at() {
        return stop_at;
    }

    public void setStop_at(String stop_at) {
        this.stop_at = stop_at;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this object; it is null
     * until setPlayers is called.
     */
    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }
}
