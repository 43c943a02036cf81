package com.quaronia.tutulive.dlnet.entity;

/**
 * A payment order the server created for a product. token is the server's order token (the
 * Google Play developer payload); order_no is the number handed to WeChat Pay or Alipay.
 */
public class OrderResult {
    private String order_no;
    private String productid;
    private String token;

    public String getOrder_no() {
        return order_no;
    }

    public String getProductid() {
        return productid;
    }

    public String getToken() {
        return token;
    }
}
