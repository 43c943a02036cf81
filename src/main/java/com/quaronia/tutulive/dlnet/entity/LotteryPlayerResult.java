/*
 * Describes one player entry in a lottery issue: the treasure, issue and activity it belongs to,
 * the player's login id, name and avatar, the votes placed and the creation time. It is a plain
 * mutable bean with no equality or ordering of its own. Lists of these therefore keep whatever
 * order and duplicates the source supplied.
 */
package com.quaronia.tutulive.dlnet.entity;

public class LotteryPlayerResult {
    private String treasureid;
    private String issue_no;
    private String activityid;
    private String loginid;
    private String loginname;
    private String avatar;
    private int num_votes;
    /**
     * create_at is a long here, matching LotteryResult, whereas LiveResult stores its create_at as
     * a string.
     */
    private long create_at;
    public String getActivityid() {
        return activityid;
    }
    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }
    public String getTreasureid() {
        return treasureid;
    }
    public void setTreasureid(String treasureid) {
        this.treasureid = treasureid;
    }

    public String getIssue_no() {
        return issue_no;
    }
    public void setIssue_no(String issue_no) {
        this.issue_no = issue_no;
    }
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginname() {
        return loginname;
    }
    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public int getNum_votes() {
        return num_votes;
    }
    public void setNum_votes(int num_votes) {
        this.num_votes = num_votes;
    }

    public long getCreate_at() {
        return create_at;
    }
    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }
}
