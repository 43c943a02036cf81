/*
 * Holds the takeover event's values as plain fields, each with a getter and setter and no logic.
 * The seven fields share names and types with the on-air host fields of LiveHouseAudience (liveid,
 * loginid, loginname, avatar, is_signed, num_revenue, pull_stream), so each value maps one for one
 * onto that snapshot.
 */
package com.quaronia.tutulive.entity;

/**
 * The host who takes over a live house, from the "livehouse_new_host" socket event.
 */
public class LiveNewHost {
    private String liveid;
    private String loginid;
    private String loginname;
    private String avatar;
    /**
     * A flag kept as the int the event sends; it stays 0 until set.
     */
    private int is_signed;
    /**
     * A long, like LiveHouseAudience.num_revenue, so large totals fit.
     */
    private long num_revenue;
    private String pull_stream;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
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

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public long getNum_revenue() {
        return num_revenue;
    }

    public void setNum_revenue(long num_revenue) {
        this.num_revenue = num_revenue;
    }

    public String getPull_stream() {
        return pull_stream;
    }

    public void setPull_stream(String pull_stream) {
        this.pull_stream = pull_stream;
    }
}
