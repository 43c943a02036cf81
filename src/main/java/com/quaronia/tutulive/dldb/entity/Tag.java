package com.quaronia.tutulive.dldb.entity;

/**
 * A report reason from the server's list, stored in REPORT.
 */
public class Tag {
    private Long id;
    /**
     * Reason code sent with a report.
     */
    private int code;
    /**
     * Reason text shown in the report dialog.
     */
    private String msg;

    public Tag() {
    }

    public Tag(Long id, int code, String msg) {
        this.id = id;
        this.code = code;
        this.msg = msg;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
