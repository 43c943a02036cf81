package com.quaronia.tutulive.dlnet.entity;

/**
 * One exchange offer from conversion/list, stored locally for the exchange screen.
 */
public class ConversionResult {
    private String product_id;
    private String description;
    private long gold;
    private long point;

    public String getProduct_id() {
        return product_id;
    }

    public String getDescription() {
        return description;
    }

    public long getGold() {
        return gold;
    }

    public long getPoint() {
        return point;
    }
}
