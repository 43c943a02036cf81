/*
 * Single-field holder for the pwd_verify integer with a getter and setter; it reads 0 until set.
 */
package com.quaronia.tutulive.dlnet.entity;

public class BindSendResult {
    private int pwd_verify;

    public int getPwd_verify() {
        return pwd_verify;
    }

    public void setPwd_verify(int pwd_verify) {
        this.pwd_verify = pwd_verify;
    }
}
