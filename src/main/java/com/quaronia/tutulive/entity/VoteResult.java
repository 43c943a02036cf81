package com.quaronia.tutulive.entity;

/**
 * The "vote" socket event (Gson). Codes 200, 400 and 401 answer the user's own vote: on 200
 * tickets is the user's ticket balance left, otherwise err_msg says why. Any other code is the
 * room broadcast of a player's new total in player_tickets. Not the same class as
 * dlnet.entity.VoteResult, the HTTP vote reply.
 */
public class VoteResult {
    private int code;
    private String err_msg;
    private String playerid;
    private long tickets;
    private long player_tickets;

    public int getCode() {
        return code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getPlayerid() {
        return playerid;
    }

    public long getTickets() {
        return tickets;
    }

    public long getPlayer_tickets() {
        return player_tickets;
    }
}
