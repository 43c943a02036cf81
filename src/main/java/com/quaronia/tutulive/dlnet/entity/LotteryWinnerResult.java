/*
 * Reports the outcome of one lottery issue: the activity and issue it belongs to, the number of
 * players, the winning serial number, the winner's login id, avatar and name, and the open time.
 * Unlike LotteryResult, it holds no vote totals or images and is not Serializable. It defines no
 * equals, so two instances are equal only when they are the same object.
 */
package com.quaronia.tutulive.dlnet.entity;

public class LotteryWinnerResult {
    private String activityid;
    private String issue_no;
    /**
     * num_players is an int count, while the vote totals in LotteryResult are long.
     */
    private int num_players;
    private String winner_serial_no;
    private String winner_loginid;
    private String winner_avatar;
    private String winner_loginname;
    private long open_at;
    public String getActivityid() {
        return activityid;
    }
    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }
    public String getIssue_no() {
        return issue_no;
    }
    public void setIssue_no(String issue_no) {
        this.issue_no = issue_no;
    }
    public int getNum_players() {
        return num_players;
    }
    public void setNum_players(int num_players) {
        this.num_players = num_players;
    }
    public String getWinner_serial_no() {
        return winner_serial_no;
    }
    public void setWinner_serial_no(String winner_serial_no) {
        this.winner_serial_no = winner_serial_no;
    }
    public String getWinner_loginid() {
        return winner_loginid;
    }
    public void setWinner_loginid(String winner_loginid) {
        this.winner_loginid = winner_loginid;
    }
    public String getWinner_avatar() {
        return winner_avatar;
    }
    public void setWinner_avatar(String winner_avatar) {
        this.winner_avatar = winner_avatar;
    }
    public String getWinner_loginname() {
        return winner_loginname;
    }
    public void setWinner_loginname(String winner_loginname) {
        this.winner_loginname = winner_loginname;
    }

    public long getOpen_at() {
        return open_at;
    }
    public void setOpen_at(long open_at) {
        this.open_at = open_at;
    }
}
