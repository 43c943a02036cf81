/*
 * Serializable set of four integer message counters, one per message category, with a check that
 * reports whether any of them is pending.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;

public class MsgSocketStatus implements Serializable{
	private static final long serialVersionUID = -1596779652949076239L;
	private int liveVideoMsg;//直播消息
	private int shortVideoBehaviorMsg;//短视频提醒消息
	private int platformMsg;//平台消息
	private int myMsg;//我的消息
	
	public int getLiveVideoMsg() {
		return liveVideoMsg;
	}
	public void setLiveVideoMsg(int liveVideoMsg) {
		this.liveVideoMsg = liveVideoMsg;
	}
	/**
	 * The accessors use the shorter name ShortVideoMsg for the shortVideoBehaviorMsg field.
	 */
	public int getShortVideoMsg() {
		return shortVideoBehaviorMsg;
	}
	public void setShortVideoMsg(int shortVideoBehaviorMsg) {
		this.shortVideoBehaviorMsg = shortVideoBehaviorMsg;
	}
	public int getPlatformMsg() {
		return platformMsg;
	}
	public void setPlatformMsg(int platformMsg) {
		this.platformMsg = platformMsg;
	}
	public int getMyMsg() {
		return myMsg;
	}
	public void setMyMsg(int myMsg) {
		this.myMsg = myMsg;
	}
	/**
	 * 是否有新的消息
	 * @return
	 */
	public boolean hasNewMessage(){
		// Only positive values count, so zero or negative counters mean no new message; for
		// example counts 0, 0, -1, 0 return false, while 0, 2, 0, 0 return true.
		if(liveVideoMsg > 0 || shortVideoBehaviorMsg > 0 || platformMsg > 0 || myMsg > 0)
			return true;
		return false;
	}
}
