/*
 * A LetterMessage for a time marker that keeps a display string and a date, returns that date from
 * getCreate_at, and sets the inherited displayType to 1.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.dldb.entity.LetterMessage;

public class TalkTime extends LetterMessage {
    private long date;
    private String time;

    public TalkTime(String time_, long date_) {
        date = date_;
        time = time_;
        displayType = 1;
    }

    public String getTime() {
        return time;
    }

    @Override
    public long getCreate_at() {
        return date;
    }
}
