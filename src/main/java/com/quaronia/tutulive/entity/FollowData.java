/*
 * Plain holder of a login id string and an integer ir, each with a getter and setter; they start
 * as null and 0.
 */
package com.quaronia.tutulive.entity;

public class FollowData {
    private String loginid;
    private int ir;
    public int getIr() {
        return ir;
    }
    public void setIr(int ir) {
        this.ir = ir;
    }
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
}
