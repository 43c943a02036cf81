package com.quaronia.tutulive.entity;

/**
 * Snapshot of a live house (a room hosted in turns), from the "livehouse_audience" socket event:
 * the house itself (livename, livelogo, liveloginid), the host now on air (loginid, loginname,
 * avatar, liveid, pull_stream, is_hosting) and the first page of viewers in current.
 */
public class LiveHouseAudience {
    private String livename;
    private String livelogo;
    private String liveloginid;
    private String liveid;
    private String loginid;
    private String loginname;
    private String avatar;
    /**
     * Viewer count of the house.
     */
    private long total;
    private long num_revenue;
    private int is_signed;
    /**
     * 1 while a host is on air in the house.
     */
    private int is_hosting;
    /**
     * Play URL of the host now on air.
     */
    private String pull_stream;
    private Current current;

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getLivelogo() {
        return livelogo;
    }

    public void setLivelogo(String livelogo) {
        this.livelogo = livelogo;
    }

    public String getLiveloginid() {
        return liveloginid;
    }

    public void setLiveloginid(String liveloginid) {
        this.liveloginid = liveloginid;
    }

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

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getNum_revenue() {
        return num_revenue;
    }

    public void setNum_revenue(long num_revenue) {
        this.num_revenue = num_revenue;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public int getIs_hosting() {
        return is_hosting;
    }

    public void setIs_hosting(int is_hosting) {
        this.is_hosting = is_hosting;
    }

    public String getPull_stream() {
        return pull_stream;
    }

    public void setPull_stream(String pull_stream) {
        this.pull_stream = pull_stream;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }
}
