/*
 * Serializable summary tied to a date string: number of lives, totals for play length, audience
 * and coins, and a list of HistoryItem sessions, each with an id, start and stop strings, an
 * interval, audience and coin counts. Totals are stored as given; nothing here sums the items or
 * checks them against the totals.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;
import java.util.List;

public class LiveHistory implements Serializable {
    /**
     * Fixed UID keeps streams written under it readable; a different UID fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3201870946920009614L;
    private String date;
    private int live_times;
    private int total_play_length;
    private int total_audience;
    /**
     * total_coin is long while each item's num_coin is int, so a total such as 2,000,000,000 plus
     * 2,000,000,000 = 4,000,000,000 fits here but not in an item.
     */
    private long total_coin;
    /**
     * The List implementation must be serializable, as its HistoryItem elements are, for this
     * object to serialize.
     */
    private List<HistoryItem> livelist;

    public int getLive_times() {
        return live_times;
    }

    public void setLive_times(int live_times) {
        this.live_times = live_times;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotal_play_length() {
        return total_play_length;
    }

    public void setTotal_play_length(int total_play_length) {
        this.total_play_length = total_play_length;
    }

    public int getTotal_audience() {
        return total_audience;
    }

    public void setTotal_audience(int total_audience) {
        this.total_audience = total_audience;
    }

    public long getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(long total_coin) {
        this.total_coin = total_coin;
    }

    public List<HistoryItem> getLivelist() {
        return livelist;
    }

    public void setLivelist(List<HistoryItem> livelist) {
        this.livelist = livelist;
    }

    /**
     * One session entry; create_at and stop_at stay strings and are not parsed here, while
     * interval_val is a separate long.
     */
    public static class HistoryItem implements Serializable {
        private static final long serialVersionUID = -4341877351171894728L;

        private String liveid;

        private String create_at;

        private String stop_at;

        private long interval_val;

        private int num_audience;

        private int num_coin;

        /**
         * Held separately from the outer date; the two are not checked against each other.
         */
        private String date;

        public String getLiveid() {
            return liveid;
        }

        public void setLiveid(String liveid) {
            this.liveid = liveid;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public String getStop_at() {
            return stop_at;
        }

        public void setStop_at(String stop_at) {
            this.stop_at = stop_at;
        }

        public long getInterval_val() {
            return interval_val;
        }

        public void setInterval_val(long interval_val) {
            this.interval_val = interval_val;
        }

        public int getNum_audience() {
            return num_audience;
        }

        public void setNum_audience(int num_audience) {
            this.num_audience = num_audience;
        }

        public int getNum_coin() {
            return num_coin;
        }

        public void setNum_coin(int num_coin) {
            this.num_coin = num_coin;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
