/*
 * Serializable response object holding a code, host_conins and diamonds as longs, an error code
 * with an error message, and an integer ir. Every field has a plain getter and setter; the numbers
 * start at zero and the message at null.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;

public class GiftResponse implements Serializable {
	/**
	 * Fixed serialVersionUID, so serialized instances stay readable after a rebuild as long as the
	 * fields are unchanged.
	 */
	private static final long serialVersionUID = 8618891268474226260L;
	private int code;
	
	private long host_conins;
	private long diamonds;
	private int error_code;
	private String err_message;
	
	private int ir;

	public int getIr() {
		return ir;
	}

	public void setIr(int ir) {
		this.ir = ir;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getHost_conins() {
		return host_conins;
	}

	public void setHost_conins(long host_conins) {
		this.host_conins = host_conins;
	}

	public long getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(long diamonds) {
		this.diamonds = diamonds;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getErr_message() {
		return err_message;
	}

	public void setErr_message(String err_message) {
		this.err_message = err_message;
	}
}
