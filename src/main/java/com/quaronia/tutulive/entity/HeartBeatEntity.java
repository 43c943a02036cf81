/*
 * Serializable heartbeat record with a long heartTime, a long interval_val and an integer status,
 * each with a plain getter and setter.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;

public class HeartBeatEntity implements Serializable {
	/**
	 * Fixed serialVersionUID, so instances serialized by one build can be read by another while
	 * the fields match.
	 */
	private static final long serialVersionUID = -3023815042277600966L;
	private long heartTime;
    private long interval_val;
    private int status;
    public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getHeartTime() {
        return heartTime;
    }
    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }
    public long getInterval_val() {
        return interval_val;
    }
    public void setInterval_val(long interval_val) {
        this.interval_val = interval_val;
    }
}
