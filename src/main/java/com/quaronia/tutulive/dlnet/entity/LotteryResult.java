/*
 * Holds the full state of one lottery activity: name and status, winner details, vote totals, time
 * values, treasure, cover and images, and the id of the following activity. Instances are
 * Serializable and compare equal by activityid only. As a result, List.contains or indexOf finds
 * an activity by id even after its other fields changed. The class computes nothing from its
 * fields; remain is stored as given, not derived from stop_at or the vote counts.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;
import java.util.List;

public class LotteryResult implements Serializable {
    /**
     * Fixed serialization version. Altering it breaks deserialization of instances written before
     * the change.
     */
    private static final long serialVersionUID = -753735700448316063L;
    private String activityid;
    private String name;
    private int status;
    private String winner_loginid;
    private String winner_loginname;
    private String winner_avatar;

    private String winner_serial_no;
    /**
     * Vote counts are long rather than int. For example, a current_votes value of 3000000000 fits
     * here but would overflow an int.
     */
    private long winner_vote;
    private long max_votes;
    private long current_votes;
    private long stop_at;
    private long open_at;
    private String treasureid;
    private String cover;
    private List<String> images;
    private String desc;
    private String loginid;
    private long num_votes;
    private int unit;
    private long create_at;
    private long remain;
    private String issue_no;

    private String nextActivityId;//下期活动的id

    public long getRemain() {
        return remain;
    }

    public void setRemain(long remain) {
        this.remain = remain;
    }

    public long getOpen_at() {
        return open_at;
    }

    public void setOpen_at(long open_at) {
        this.open_at = open_at;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWinner_loginid() {
        return winner_loginid;
    }

    public void setWinner_loginid(String winner_loginid) {
        this.winner_loginid = winner_loginid;
    }

    public String getWinner_loginname() {
        return winner_loginname;
    }

    public void setWinner_loginname(String winner_loginname) {
        this.winner_loginname = winner_loginname;
    }

    public String getWinner_avatar() {
        return winner_avatar;
    }

    public void setWinner_avatar(String winner_avatar) {
        this.winner_avatar = winner_avatar;
    }

    public String getWinner_serial_no() {
        return winner_serial_no;
    }

    public void setWinner_serial_no(String winner_serial_no) {
        this.winner_serial_no = winner_serial_no;
    }

    public long getWinner_vote() {
        return winner_vote;
    }

    public void setWinner_vote(long winner_vote) {
        this.winner_vote = winner_vote;
    }

    public long getMax_votes() {
        return max_votes;
    }

    public void setMax_votes(long max_votes) {
        this.max_votes = max_votes;
    }

    public long getCurrent_votes() {
        return current_votes;
    }

    public void setCurrent_votes(long current_votes) {
        this.current_votes = current_votes;
    }

    public long getStop_at() {
        return stop_at;
    }

    public void setStop_at(long stop_at) {
        this.stop_at = stop_at;
    }

    public String getTreasureid() {
        return treasureid;
    }

    public void setTreasureid(String treasureid) {
        this.treasureid = treasureid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The caller's list itself is stored, not a copy, so later changes to that list show through
     * getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public long getNum_votes() {
        return num_votes;
    }

    public void setNum_votes(long num_votes) {
        this.num_votes = num_votes;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public String getNextActivityId() {
        return nextActivityId;
    }

    public void setNextActivityId(String nextActivityId) {
        this.nextActivityId = nextActivityId;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and every other type are unequal, since instanceof is false for null.
        if (!(obj instanceof LotteryResult))
            return false;
        LotteryResult rs = (LotteryResult)obj;
        // Only activityid is compared. Example: two results with activityid "A1" and status 0 and
        // 1 are equal. Precondition: the receiver's activityid is non-null, as its equals method
        // is called directly.
        return this.activityid.equals(rs.activityid);
    }
}
