/*
 * Serializable snapshot of a room's viewers: a long total, a list of Audience entries and two
 * integer flags, isFollow and isMuted, each with a plain getter and setter.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;
import java.util.List;

public class Current implements Serializable {
	private static final long serialVersionUID = -5533704846429132329L;
	private long total;
    /**
     * The list is stored and returned as the same object, so any change made through it is seen by
     * every holder of this instance.
     */
    private List<Audience> contents;
    private int isFollow;
    private int isMuted;
    public int getIsMuted() {
		return isMuted;
	}
	public void setIsMuted(int isMuted) {
		this.isMuted = isMuted;
	}
	public int getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public long getTotal() {
        return total;
    }
    public void setTotal(long total) {
        this.total = total;
    }
    public List<Audience> getContents() {
        return contents;
    }
    public void setContents(List<Audience> contents) {
        this.contents = contents;
    }
}
