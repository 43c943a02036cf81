/*
 * Wraps one log list of RobUser entries, stored and returned as the same reference.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class RobUserList {
    private List<RobUser> log ;

    public List<RobUser> getLog() {
        return log;
    }

    public void setLog(List<RobUser> log) {
        this.log = log;
    }
}
