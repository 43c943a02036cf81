/*
 * Wraps a LotteryResult together with an integer status and an optional list of number strings.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.dlnet.entity.LotteryResult;

import java.util.List;

public class LotteryRecordItem {
	private int status;
	private LotteryResult result;
	private List<String> nums;
	
	public LotteryRecordItem(LotteryResult result) {
		this.result = result;
	}
	public LotteryResult getResult() {
		return result;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
		// Setting status 0 empties the number list in place, which also clears it for any other
		// holder of the same list; a null list stays null.
		if(status == 0 && nums != null) {
			nums.clear();
		}
	}
	public List<String> getNums() {
		return nums;
	}
	public void setResult(LotteryResult result) {
		this.result = result;
	}
	public void setNums(List<String> nums) {
		this.nums = nums;
	}
	
}
