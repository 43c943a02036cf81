/*
 * Holds one exchange option as a plain bean. The constructor fills the id, product id, description
 * and both amounts, and each getter and setter reads or writes one field directly, with no checks.
 */
package com.quaronia.tutulive.dldb.entity;

/**
 * An exchange option (balls for diamonds) from the server's conversion list, stored in
 * CONVERSION.
 */
public class Playback {
    private Long id;
    private String productId;
    private String description;
    /**
     * Diamonds the exchange gives.
     */
    private long gold;
    /**
     * Balls the exchange costs.
     */
    private long point;

    public Playback() {
    }

    /**
     * The gold (diamonds given) comes before the point (balls it costs). Both are long, so a call
     * that swaps them still compiles.
     */
    public Playback(Long id, String productId, String description, long gold, long point) {
        this.id = id;
        this.productId = productId;
        this.description = description;
        this.gold = gold;
        this.point = point;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getGold() {
        return this.gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public long getPoint() {
        return this.point;
    }

    public void setPoint(long point) {
        this.point = point;
    }
}
