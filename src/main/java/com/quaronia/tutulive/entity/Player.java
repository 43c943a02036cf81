package com.quaronia.tutulive.entity;

/**
 * A contestant of a versus (PK), read by Gson as part of Versus.players.
 */
public class Player {
    private String playerid;
    private String name;
    private String avatar;
    /**
     * Votes the user has given this player.
     */
    private int num_vote;
    /**
     * Tickets the player has received from the whole room.
     */
    private long tickets;
    /**
     * Whether the user picked this player in the vote list. Local state only,
     * so it is transient and Gson neither reads nor writes it.
     */
    private transient boolean selected;

    public String getPlayerid() {
        return playerid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getNum_vote() {
        return num_vote;
    }

    public void setNum_vote(int num_vote) {
        this.num_vote = num_vote;
    }

    public long getTickets() {
        return tickets;
    }

    public void setTickets(long tickets) {
        this.tickets = tickets;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
