/*
 * Serializable holder for app configuration returned by the server: startup image and countdown,
 * update prompt text and flags, reporting switches, stream push settings, heartbeat settings, a
 * list of bitrate choices and several integer switches. Two nested Serializable types describe
 * list entries. There is no logic beyond getters and setters; music has both isMusic and getMusic,
 * which read the same field.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;
import java.util.List;

public class AppConfigResult implements Serializable {
    /**
     * Fixed UID, so a stream written under a different UID fails to deserialize with
     * InvalidClassException; changing field types also affects compatibility.
     */
    private static final long serialVersionUID = 5396288912677431462L;
    /**
     * Unset int fields stay 0 and the boolean stays false, so a response missing a key yields
     * these defaults rather than an error.
     */
    private int count_down;
    private String startup_image_url;
    private String update_content;
    private String update_title;

    private int paylog;

    private int report_socketio_report;

    /**
     * Elements are BitrateQuality, which is Serializable; the List implementation itself must also
     * be serializable for Java serialization of this object to succeed.
     */
    private List<BitrateQuality> btr;

    private int adjust;
    /**
     * 是否上报实时码率
     */
    private int report_stream_quality;
    /**
     * 推流相关参数
     */
    private long push_stream_timeout;
    /**
     * Like the other int switches here, no range check is applied; callers decide what each value
     * means.
     */
    private int push_stream_exit;

    /**
     * Boxed Integer list; getExps returns this same list, so a caller changing it changes this
     * object.
     */
    private List<Integer> exps;

    private int dnslog;

    private int level_threshold;
    private int balls;

    private int os;//操作系统代码
    private int update;
    /**
     * 提示内容
     */
    private String tip;
    /**
     * 链接内容
     */
    private String link;

    /**
     * 心跳间隔
     */
    private int heartbeat;

    private int heartbeat_num;
    /**
     * 分享时间间隔
     */
    private int share_time_Interval;
    /**
     * Kept as a String, so any ordering of versions must be done by the caller, not by numeric
     * comparison here.
     */
    private String version;
    private boolean music;

    private int withdraw;

    private int convert;

    public String getStartup_image_url() {
        return startup_image_url;
    }

    public void setStartup_image_url(String startup_image_url) {
        this.startup_image_url = startup_image_url;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public int getReport_socketio_report() {
        return report_socketio_report;
    }

    public void setReport_socketio_report(int report_socketio_report) {
        this.report_socketio_report = report_socketio_report;
    }

    public List<Integer> getExps() {
        return exps;
    }

    public void setExps(List<Integer> exps) {
        this.exps = exps;
    }

    public int getDnslog() {
        return dnslog;
    }

    public void setDnslog(int dnslog) {
        this.dnslog = dnslog;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public int getPaylog() {
        return paylog;
    }

    public void setPaylog(int paylog) {
        this.paylog = paylog;
    }

    public int getShare_time_Interval() {
        return share_time_Interval;
    }

    public void setShare_time_Interval(int share_time_Interval) {
        this.share_time_Interval = share_time_Interval;
    }

    public List<BitrateQuality> getBtr() {
        return btr;
    }

    public void setBtr(List<BitrateQuality> btr) {
        this.btr = btr;
    }

    public int getAdjust() {
        return adjust;
    }

    public void setAdjust(int adjust) {
        this.adjust = adjust;
    }

    public int getReport_stream_quality() {
        return report_stream_quality;
    }

    public void setReport_stream_quality(int report_stream_quality) {
        this.report_stream_quality = report_stream_quality;
    }

    public int getBalls() {
        return balls;
    }

    public void setBalls(int balls) {
        this.balls = balls;
    }

    public int getPush_stream_exit() {
        return push_stream_exit;
    }

    public void setPush_stream_exit(int push_stream_exit) {
        this.push_stream_exit = push_stream_exit;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }

    public int getConvert() {
        return convert;
    }

    public void setConvert(int convert) {
        this.convert = convert;
    }

    public int getHeartbeat_num() {
        return heartbeat_num;
    }

    public void setHeartbeat_num(int heartbeat_num) {
        this.heartbeat_num = heartbeat_num;
    }

    /**
     * The only long setting, unlike the int-typed settings around it.
     */
    public long getPush_stream_timeout() {
        return push_stream_timeout;
    }

    public void setPush_stream_timeout(long push_stream_timeout) {
        this.push_stream_timeout = push_stream_timeout;
    }

    /**
     * Reads the same field as getMusic; a bean-style mapper may treat either as the property
     * accessor.
     */
    public boolean isMusic() {
        return music;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getLevel_threshold() {
        return level_threshold;
    }

    public void setLevel_threshold(int level_threshold) {
        this.level_threshold = level_threshold;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    /**
     * Duplicate accessor for music; both it and isMusic must stay in step with setMusic.
     */
    public boolean getMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    /**
     * Wraps one feature string and has its own UID, so it serializes independently of the outer
     * class.
     */
    public static class UpdateFeature implements Serializable {
        private static final long serialVersionUID = 6668462661731644351L;

        private String feature;

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }
    }

    /**
     * One entry of btr with two strings, des and val; val is held as a String, so any numeric use
     * needs parsing by the caller.
     */
    public static class BitrateQuality implements Serializable {
        private static final long serialVersionUID = 5741677880548877950L;

        private String des;
        private String val;

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
