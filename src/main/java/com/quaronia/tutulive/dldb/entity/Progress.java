package com.quaronia.tutulive.dldb.entity;

/**
 * A diamond product of the recharge screens, stored in PAYMENT: the store's product id, the
 * price and the diamonds it buys. priceText is the price as shown, filled by the screen and
 * not stored.
 */
public class Progress {
    private Long id;
    private String productId;
    private String desc;
    /**
     * Payment channel the product belongs to: 0 Google Play, 1 the payment SDK.
     */
    private int type;
    private float price;
    private long diamonds;
    private long freeOffer;

    /** The price as the screen shows it; not stored. */
    private transient String priceText;

    public Progress() {
    }

    public Progress(Long id, String productId, String desc, int type, float price, long diamonds,
            long freeOffer) {
        this.id = id;
        this.productId = productId;
        this.desc = desc;
        this.type = type;
        this.price = price;
        this.diamonds = diamonds;
        this.freeOffer = freeOffer;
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

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getDiamonds() {
        return this.diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public long getFreeOffer() {
        return this.freeOffer;
    }

    public void setFreeOffer(long freeOffer) {
        this.freeOffer = freeOffer;
    }

    public String getPriceText() {
        return this.priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
