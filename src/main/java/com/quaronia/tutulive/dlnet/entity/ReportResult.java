package com.quaronia.tutulive.dlnet.entity;

/**
 * A report reason from ruler/list: the code sent with a report and the text shown for it.
 */
public class ReportResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
