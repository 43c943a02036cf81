package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * The prize of a finished quiz game from million/prize: the prize text, the winners in list, and
 * type 200 when the asking user is one of them.
 */
public class GuessPrize {
    private int type;
    private String prize;
    private List<GuessPrizePerson> list;

    public int getType() {
        return type;
    }

    public String getPrize() {
        return prize;
    }

    public List<GuessPrizePerson> getList() {
        return list;
    }
}
