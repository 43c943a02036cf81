/*
 * Data holder for a highlight item with a house name, order number, cover and highlightsid, which
 * also reports the fixed discover type 2 through DiscoverTypeProvider.
 */
package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.DiscoverTypeProvider;

public class HighlightResult implements DiscoverTypeProvider {
    private String housename;
    /**
     * Stored as received; nothing in this class sorts items by it.
     */
    private int order_no;
    private String cover;
    private String highlightsid;

    public String getHousename() {
        return housename;
    }

    public void setHousename(String housename) {
        this.housename = housename;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getHighlightsid() {
        return highlightsid;
    }

    public void setHighlightsid(String highlightsid) {
        this.highlightsid = highlightsid;
    }

    /**
     * Same constant for every instance, whatever its field values.
     */
    @Override
    public int getDiscoverType() {
        return 2;
    }
}
