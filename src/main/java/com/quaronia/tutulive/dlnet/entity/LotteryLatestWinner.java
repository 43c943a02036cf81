/*
 * Carries two strings for a lottery winner entry, a name and the winner's login name, with plain
 * accessors and no other behaviour.
 */
package com.quaronia.tutulive.dlnet.entity;

public class LotteryLatestWinner {
    private String name;
    private String winner_loginname;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getWinner_loginname() {
        return winner_loginname;
    }
    public void setWinner_loginname(String winner_loginname) {
        this.winner_loginname = winner_loginname;
    }
}
