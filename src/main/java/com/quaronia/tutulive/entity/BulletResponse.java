package com.quaronia.tutulive.entity;

/**
 * The server's reply to the user's own barrage: code 200 means sent, 400 refused. diamonds is the
 * balance left after paying for the line.
 */
public class BulletResponse {
    private int code;
    private long diamonds;
    private int err_code;
    private String err_msg;
    private int ir;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }
}
