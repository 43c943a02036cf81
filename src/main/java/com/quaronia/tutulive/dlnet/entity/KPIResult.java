/*
 * Data holder for KPI figures: seven lists of KPIRange thresholds in the standard_ fields, current
 * counts in the num_ fields, plus notes. KPIRange pairs a description string with an int value.
 * Nothing here compares a count with its thresholds or orders the ranges; each field has a plain
 * getter and setter, and every getter returns the stored reference or value as is.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class KPIResult {
    /**
     * 奖励标准
     */
    private List<KPIRange>    standard_bouns;
    /**
     * 提现总和
     */
    private int               num_withdraw_coins;
    /**
     * 获得奖励
     */
    private int               num_bouns_coins;
    /**
     * 分享次数标准
     */
    private List<KPIRange>    standard_sharetimes;
    /**
     * 粉丝数标准
     */
    private List<KPIRange>    standard_fans;
    /**
     * 累计开播天数标准
     */
    private List<KPIRange>    standard_days;
    /**
     * 累计房间时长标准
     */
    private List<KPIRange>    standard_hours;
    /**
     * 提取收益标准
     */
    private List<KPIRange>    standard_withdraw;
    /**
     * 日收益标准
     */
    private List<KPIRange>    standard_dailycoins;
    /**
     * 注释
     */
    private List<String>      note;
    /**
     * 分享次数
     */
    private int               num_share;
    /**
     * 粉丝数
     */
    private int               num_fans;
    /**
     * 日收益
     */
    private int               num_daily_coins;
    /**
     * 月收益
     */
    private int               num_monthly_coins;
    /**
     * 累计天数
     */
    private int               num_days;
    /**
     * 累计房间时长
     */
    private float             num_hours;

    /**
     * Returns the list itself, not a copy, so changes by the caller alter this result; it is null
     * until set.
     */
    public List<KPIRange> getStandard_bouns() {
        return standard_bouns;
    }

    public void setStandard_bouns(List<KPIRange> standard_bouns) {
        this.standard_bouns = standard_bouns;
    }

    /**
     * Coin counts are int, so no value above 2147483647 can be held; a larger total would not fit.
     */
    public int getNum_withdraw_coins() {
        return num_withdraw_coins;
    }

    public void setNum_withdraw_coins(int num_withdraw_coins) {
        this.num_withdraw_coins = num_withdraw_coins;
    }

    public int getNum_bouns_coins() {
        return num_bouns_coins;
    }

    public void setNum_bouns_coins(int num_bouns_coins) {
        this.num_bouns_coins = num_bouns_coins;
    }

    public List<KPIRange> getStandard_sharetimes() {
        return standard_sharetimes;
    }

    public void setStandard_sharetimes(List<KPIRange> standard_sharetimes) {
        this.standard_sharetimes = standard_sharetimes;
    }

    public List<KPIRange> getStandard_fans() {
        return standard_fans;
    }

    public void setStandard_fans(List<KPIRange> standard_fans) {
        this.standard_fans = standard_fans;
    }

    public List<KPIRange> getStandard_days() {
        return standard_days;
    }

    public void setStandard_days(List<KPIRange> standard_days) {
        this.standard_days = standard_days;
    }

    public List<KPIRange> getStandard_hours() {
        return standard_hours;
    }

    public void setStandard_hours(List<KPIRange> standard_hours) {
        this.standard_hours = standard_hours;
    }

    public List<KPIRange> getStandard_withdraw() {
        return standard_withdraw;
    }

    public void setStandard_withdraw(List<KPIRange> standard_withdraw) {
        this.standard_withdraw = standard_withdraw;
    }

    public List<KPIRange> getStandard_dailycoins() {
        return standard_dailycoins;
    }

    public void setStandard_dailycoins(List<KPIRange> standard_dailycoins) {
        this.standard_dailycoins = standard_dailycoins;
    }

    /**
     * Note strings are returned as held and may be null.
     */
    public List<String> getNote() {
        return note;
    }

    public void setNote(List<String> note) {
        this.note = note;
    }

    public int getNum_share() {
        return num_share;
    }

    public void setNum_share(int num_share) {
        this.num_share = num_share;
    }

    public int getNum_fans() {
        return num_fans;
    }

    public void setNum_fans(int num_fans) {
        this.num_fans = num_fans;
    }

    public int getNum_daily_coins() {
        return num_daily_coins;
    }

    public void setNum_daily_coins(int num_daily_coins) {
        this.num_daily_coins = num_daily_coins;
    }

    /**
     * Stored independently of num_daily_coins; no monthly value is derived from daily ones here.
     */
    public int getNum_monthly_coins() {
        return num_monthly_coins;
    }

    public void setNum_monthly_coins(int num_monthly_coins) {
        this.num_monthly_coins = num_monthly_coins;
    }

    public int getNum_days() {
        return num_days;
    }

    public void setNum_days(int num_days) {
        this.num_days = num_days;
    }

    /**
     * The only float count, while KPIRange.value is int; comparing 2.5 hours with a threshold of 3
     * widens 3 to 3.0f.
     */
    public float getNum_hours() {
        return num_hours;
    }

    public void setNum_hours(float num_hours) {
        this.num_hours = num_hours;
    }

    /**
     * One threshold step; list order is whatever order the list was filled in, since nothing here
     * sorts it.
     */
    public static class KPIRange {
        private String desc;
        private int    value;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}
