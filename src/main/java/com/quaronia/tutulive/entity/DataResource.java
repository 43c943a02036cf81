/*
 * Generic wrapper that pairs a payload with a load status (loading, error or complete) and an
 * operation tag from DataOP (none, front, tail, update or remove). The static factories build
 * status-only markers with null data. The one- and two-argument constructors default the status to
 * complete and the tag to NONE.
 */
package com.quaronia.tutulive.entity;

public class DataResource<T> {
	public enum DataStatus {
		DATA_LOADING, DATA_ERROR, DATA_COMPLETE
	}

	public enum DataOP {
		NONE, FRONT, TAIL, UPDATE, REMOVE
	}

	public static DataResource loading() {
		return new DataResource(null, DataStatus.DATA_LOADING);
	}

	public static DataResource error() {
		return new DataResource(null, DataStatus.DATA_ERROR);
	}

	public static DataResource complete() {
		return new DataResource(null, DataStatus.DATA_COMPLETE);
	}

	public DataResource(T data) {
		this(data, DataStatus.DATA_COMPLETE);
	}

	public DataResource(T data, DataStatus status) {
		this(data, status, DataOP.NONE);
	}

	public DataResource(T data, DataStatus status, DataOP op) {
		this.data = data;
		this.status = status;
		this.op = op;
	}

	/**
	 * The no-argument constructor leaves data, status and op all null until the setters fill them.
	 */
	public DataResource() {

	}

	public DataOP getOp() {
		return op;
	}

	public void setOp(DataOP op) {
		this.op = op;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public DataStatus getStatus() {
		return status;
	}

	public void setStatus(DataStatus status) {
		this.status = status;
	}

	private T data;
	private DataStatus status;
	private DataOP op;

}
