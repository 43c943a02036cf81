/*
 * Data holder for a person record: login id, millionid, display name and avatar strings plus a
 * status code and latest round number, each with a getter and setter and no other logic.
 */
package com.quaronia.tutulive.dlnet.entity;

public class GuessPrizePerson {
    /**
     * Ids are strings, so compare them with equals rather than ==.
     */
    private String loginid;
    private String millionid;
    /**
     * status and latest_round carry no range checks and are 0 until set.
     */
    private int status;
    private int latest_round;
    private String loginname;
    private String avatar;

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getMillionid() {
        return millionid;
    }

    public void setMillionid(String millionid) {
        this.millionid = millionid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLatest_round() {
        return latest_round;
    }

    public void setLatest_round(int latest_round) {
        this.latest_round = latest_round;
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
}
