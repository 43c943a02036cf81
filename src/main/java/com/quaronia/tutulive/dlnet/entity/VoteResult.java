/*
 * Plain mutable holder of one host id and three integer vote figures, with no validation and no
 * serialization support.
 */
package com.quaronia.tutulive.dlnet.entity;

public class VoteResult {
    private String hostid;
    private int num_votes;
    private int total;
    /**
     * The class never relates numberVote to num_votes or total, so setting one leaves the others
     * unchanged.
     */
    private int numberVote;

    public int getNumberVote() {
        return numberVote;
    }

    public void setNumberVote(int numberVote) {
        this.numberVote = numberVote;
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public int getNum_votes() {
        return num_votes;
    }

    public void setNum_votes(int num_votes) {
        this.num_votes = num_votes;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
