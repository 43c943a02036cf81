/*
 * Mutable record of broadcast history numbers and strings, with three boolean flags that tag a row
 * as a day detail, a day summary or a month summary. Fields are only stored and returned. Which
 * fields a row fills, and which flag it carries, is left to the code that builds it, since nothing
 * here enforces that exactly one flag is set.
 */
package com.quaronia.tutulive.entity;

public class HistoryEntity {
    private long play_longth;
    private long revenue;
    private int play_days;
    private int live_times;
    /**
     * num_coin and num_audience are ints, while total_coin is a long, so only total_coin can hold
     * a coin count above Integer.MAX_VALUE (2,147,483,647).
     */
    private int num_coin;
    private int num_audience;
    private long interval_val;
    /**
     * stop_at and create_at are kept as raw strings; nothing here parses them or checks their
     * format.
     */
    private String stop_at;
    private String create_at;
    private String liveid;
    private long total_coin;
    private int total_audience;
    /**
     * total_play_length is an int, unlike play_longth and interval_val, which are longs, so a
     * value copied between them can be cut off past the int range.
     */
    private int total_play_length;
    private String date;
    /**
     * The three flags are independent booleans and all false by default, so a row with none of
     * them set is not marked as any of the three kinds.
     */
    private boolean is_day_detail;
    private boolean is_day_summary;
    private boolean is_month_summary;//月总结
    /**
     * month, like date, is a plain string with no format rule applied in this class.
     */
    private String month;
    
    
    public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * The boolean getters use the field name itself as the method name, while the matching setters
	 * take a setIs_ prefix.
	 */
	public boolean is_month_summary() {
		return is_month_summary;
	}

	public void setIs_month_summary(boolean is_month_summary) {
		this.is_month_summary = is_month_summary;
	}

	public boolean is_day_summary() {
		return is_day_summary;
	}

	public void setIs_day_summary(boolean is_day_summary) {
		this.is_day_summary = is_day_summary;
	}

	public boolean is_day_detail() {
		return is_day_detail;
	}

	public void setIs_day_detail(boolean is_day_detail) {
		this.is_day_detail = is_day_detail;
	}

	public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotal_play_length() {
        return total_play_length;
    }

    public void setTotal_play_length(int total_play_length) {
        this.total_play_length = total_play_length;
    }

    public int getTotal_audience() {
        return total_audience;
    }

    public void setTotal_audience(int total_audience) {
        this.total_audience = total_audience;
    }

    public long getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(long total_coin) {
        this.total_coin = total_coin;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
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

    public long getInterval_val() {
        return interval_val;
    }

    public void setInterval_val(long interval_val) {
        this.interval_val = interval_val;
    }

    public int getNum_audience() {
        return num_audience;
    }

    public void setNum_audience(int num_audience) {
        this.num_audience = num_audience;
    }

    public int getNum_coin() {
        return num_coin;
    }

    public void setNum_coin(int num_coin) {
        this.num_coin = num_coin;
    }

    public int getLive_times() {
        return live_times;
    }

    public void setLive_times(int live_times) {
        this.live_times = live_times;
    }

    public int getPlay_days() {
        return play_days;
    }

    public void setPlay_days(int play_days) {
        this.play_days = play_days;
    }

    public long getRevenue() {
        return revenue;
    }

    public void setRevenue(long revenue) {
        this.revenue = revenue;
    }

    public long getPlay_longth() {
        return play_longth;
    }

    public void setPlay_longth(long play_longth) {
        this.play_longth = play_longth;
    }
    
    
}
