/*
 * Holds one diamond purchase as a plain bean. The constructor fills all eight fields in one call,
 * and each getter and setter reads or writes one field directly. No value is checked, so a null id
 * or any int for payType or status is kept as given.
 */
package com.quaronia.tutulive.dldb.entity;

/**
 * A purchase of diamonds, stored in ORDERS while it goes from the store to the server, so an
 * order left unfinished can be completed on the next visit to the pay screen.
 */
public class Order {
    /**
     * Boxed, so it can be null; the int fields default to 0 instead.
     */
    private Long id;
    private String loginId;
    private String productId;
    private String serverOrderId;
    private String googleOrderId;
    private String purchaseToken;
    /**
     * Payment channel: 0 Google Play, 1 the payment SDK.
     */
    private int payType;
    private int status;

    /**
     * Leaves every String and the id null, and payType and status at 0.
     */
    public Order() {
    }

    /**
     * Six arguments in a row are Strings, so swapping any two of them, such as serverOrderId and
     * googleOrderId, still compiles but stores the wrong values; keep the order of the field list.
     */
    public Order(Long id, String loginId, String productId, String serverOrderId,
            String googleOrderId, String purchaseToken, int payType, int status) {
        this.id = id;
        this.loginId = loginId;
        this.productId = productId;
        this.serverOrderId = serverOrderId;
        this.googleOrderId = googleOrderId;
        this.purchaseToken = purchaseToken;
        this.payType = payType;
        this.status = status;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerOrderId() {
        return this.serverOrderId;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public String getGoogleOrderId() {
        return this.googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPayType() {
        return this.payType;
    }

    /**
     * Any int is accepted here, not just the two channels listed on the field.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
