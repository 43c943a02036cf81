/*
 * Describes one purchasable product: its id, description, float price, diamonds and free_offer
 * amounts as longs, and int channel and os codes, as a plain mutable bean.
 */
package com.quaronia.tutulive.dlnet.entity;

public class ProductResult {
    private String desc;
    private long free_offer;
    private int channel;
    private int os;
    private String productid;
    /**
     * Price is a float, so values such as 0.1 are stored approximately; display or arithmetic code
     * should round rather than rely on exact values.
     */
    private float price;
    private long diamonds;

    public int getChannel() {
        return channel;
    }
    public void setChannel(int channel) {
        this.channel = channel;
    }
    public String getProductid() {
        return productid;
    }
    public void setProductid(String productid) {
        this.productid = productid;
    }
    public long getDiamonds() {
        return diamonds;
    }
    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }
    public float getPrice() {
        return price;
    }
    public void setPrice(float price) {
        this.price = price;
    }
    public long getFree_offer() {
        return free_offer;
    }
    public void setFree_offer(long free_offer) {
        this.free_offer = free_offer;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public int getOs() {
        return os;
    }
    public void setOs(int os) {
        this.os = os;
    }
}
