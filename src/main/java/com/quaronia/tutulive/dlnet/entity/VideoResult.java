/*
 * Serializable value holder for one short video's data, filled and read through plain getters and
 * setters with no checks or derived values. Fields are independent of one another, and an unset
 * counter reads as 0 while an unset text field reads as null.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;

public class VideoResult implements Serializable {
    /**
     * Fixed version id, so a serialized object stays readable after edits that leave this number
     * unchanged; changing it makes previously serialized copies fail to load.
     */
    private static final long serialVersionUID = -5566542467075959490L;
    // 短视屏ID
    private String shortid;
    private String loginid;
    // 短视屏的序号
    private long short_no;
    // 播放文件时长
    private long interval;
    // 封面的URL
    private String thumbnail;
    // 视屏的URL
    private String playback_url;
    // 点赞次数
    private long num_zan;
    // 观看次数
    private long num_scan;
    // 评论次数
    private long num_comment;
    // 分享次数
    private long num_share;
    // 经度
    private String longitude;
    // 纬度
    private String latitude;
    // 地名
    private String address;
    // 国家
    private String cc;

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public long getShort_no() {
        return short_no;
    }

    public void setShort_no(long short_no) {
        this.short_no = short_no;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPlayback_url() {
        return playback_url;
    }

    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }

    /**
     * The four counters are plain longs set from outside and are never incremented or validated
     * here, so negative values are stored as given.
     */
    public long getNum_zan() {
        return num_zan;
    }

    public void setNum_zan(long num_zan) {
        this.num_zan = num_zan;
    }

    public long getNum_scan() {
        return num_scan;
    }

    public void setNum_scan(long num_scan) {
        this.num_scan = num_scan;
    }

    public long getNum_comment() {
        return num_comment;
    }

    public void setNum_comment(long num_comment) {
        this.num_comment = num_comment;
    }

    public long getNum_share() {
        return num_share;
    }

    public void setNum_share(long num_share) {
        this.num_share = num_share;
    }

    /**
     * Longitude and latitude are kept as text and never parsed, so any string is accepted and
     * callers must convert them to numbers themselves.
     */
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

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }
}
