package com.quaronia.tutulive.dlnet.entity;

/**
 * The server's verdict on a quiz answer. type 200 is right and 201 right using a revive card;
 * 203, 302, 304 and 400 put the player out. num_revive is the revive cards left.
 */
public class GuessResultStatus {
    private int type;
    private long num_revive;

    public int getType() {
        return type;
    }

    public long getNum_revive() {
        return num_revive;
    }
}
