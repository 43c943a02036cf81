/*
 * Holds one live broadcast record as a mutable bean: stream and host identifiers, stream and
 * playback addresses, location text, counters and integer flags, each behind a plain getter and
 * setter pair. The same object serves three list contexts through the discover, follow and home
 * type provider interfaces. Each of those methods returns a fixed constant that does not depend on
 * any field of the record. Identity for equals rests on liveid alone, so two copies of the same
 * broadcast fetched at different times compare equal even when their counters differ. The class is
 * Serializable, so it can travel in Java serialization streams.
 */
package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.DiscoverTypeProvider;
import com.quaronia.tutulive.dlnet.follow.FollowTypeProvider;
import com.quaronia.tutulive.dlnet.follow.HomeTypeProvider;

import java.io.Serializable;

public class LiveResult implements DiscoverTypeProvider, FollowTypeProvider, HomeTypeProvider, Serializable {
    /**
     * Fixed serialization version. Changing it makes instances serialized before the change fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 315249734202338786L;
    private int screen_orientation;
    private String playback_url;
    private String address;
    /**
     * Longitude and latitude are kept as strings rather than numbers, so any distance or map
     * arithmetic must parse them outside this class.
     */
    private String longitude;
    private String latitude;
    private int show_geo;
    private int type;
    private int intervalTime;
    private int level;
    /**
     * liveid is the only field equals consults; loginid, hostname and every counter play no part
     * in identity.
     */
    private String liveid;
    private String loginid;
    private String livename;
    private String hostname;
    private String livesnapshot;
    private String push_stream;
    private String andr_pull_stream;
    private int hot_score;
    /**
     * Timestamps here are strings, unlike the long create_at in the lottery entities, so ordering
     * or comparing them needs parsing first.
     */
    private String create_at;
    private String stop_at;
    private int status;
    private int num_audience;
    private int num_scan;
    private int max_audience;
    private int max_max;
    private String tag;
    private int num_zan;
    private int num_follow;
    private String hostavatar;
    private int num_coin;
    private String hostsignature;
    private int isfollow;
    private int facestatus;
    private int is_signed;

    public int getScreen_orientation() {
        return screen_orientation;
    }

    public void setScreen_orientation(int screen_orientation) {
        this.screen_orientation = screen_orientation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShow_geo() {
        return show_geo;
    }

    public void setShow_geo(int show_geo) {
        this.show_geo = show_geo;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlayback_url() {
        return playback_url;
    }

    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }

    public int getNum_follow() {
        return num_follow;
    }

    public void setNum_follow(int num_follow) {
        this.num_follow = num_follow;
    }

    public String getHostsignature() {
        return hostsignature;
    }

    public void setHostsignature(String hostsignature) {
        this.hostsignature = hostsignature;
    }

    public int getNum_coin() {
        return num_coin;
    }

    public void setNum_coin(int num_coin) {
        this.num_coin = num_coin;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getLivesnapshot() {
        return livesnapshot;
    }

    public void setLivesnapshot(String livesnapshot) {
        this.livesnapshot = livesnapshot;
    }

    public String getPush_stream() {
        return push_stream;
    }

    public void setPush_stream(String push_stream) {
        this.push_stream = push_stream;
    }

    public String getAndr_pull_stream() {
        return andr_pull_stream;
    }

    public void setAndr_pull_stream(String andr_pull_stream) {
        this.andr_pull_stream = andr_pull_stream;
    }

    public int getHot_score() {
        return hot_score;
    }

    public void setHot_score(int hot_score) {
        this.hot_score = hot_score;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getStop_at() {
        return stop_at;
    }

    public void setStop_at(String stop_at) {
        this.stop_at = stop_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum_audience() {
        return num_audience;
    }

    public void setNum_audience(int num_audience) {
        this.num_audience = num_audience;
    }

    public int getNum_scan() {
        return num_scan;
    }

    public void setNum_scan(int num_scan) {
        this.num_scan = num_scan;
    }

    public int getMax_audience() {
        return max_audience;
    }

    public void setMax_audience(int max_audience) {
        this.max_audience = max_audience;
    }

    public int getMax_max() {
        return max_max;
    }

    public void setMax_max(int max_max) {
        this.max_max = max_max;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getNum_zan() {
        return num_zan;
    }

    public void setNum_zan(int num_zan) {
        this.num_zan = num_zan;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostavatar() {
        return hostavatar;
    }

    public void setHostavatar(String hostavatar) {
        this.hostavatar = hostavatar;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    @Override
    public boolean equals(Object o) {
        // A null liveid on this side makes the record unequal to everything, itself included.
        // Anything that is not a LiveResult is also unequal. Example: two records with liveid "L1"
        // but num_audience 10 and 500 are equal. A record with null liveid compared with itself
        // returns false.
        if (this.liveid != null && o != null && o instanceof LiveResult) {
            LiveResult l = (LiveResult) o;
            return this.liveid.equals(l.getLiveid());
        }
        return false;
    }

    public int getFacestatus() {
        return facestatus;
    }

    public void setFacestatus(int facestatus) {
        this.facestatus = facestatus;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    /**
     * The same constant is returned for every instance, never derived from type or status, so any
     * code branching on this value treats all live records alike.
     */
    @Override
    public int getDiscoverType() {
        return 7;
    }

    /**
     * Constant for every instance. It is independent of isfollow and of the discover and home
     * codes returned beside it.
     */
    @Override
    public int getFollowType() {
        return 4;
    }

    /**
     * Constant for every instance. It is kept separate from the discover and follow codes, so
     * changing one leaves the others untouched.
     */
    @Override
    public int getHomeType() {
        return 2;
    }
}
