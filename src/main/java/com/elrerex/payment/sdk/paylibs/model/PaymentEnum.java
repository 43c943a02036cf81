package com.elrerex.payment.sdk.paylibs.model;

/**
 * 支付方式: the payment types the payment server offers. getValue() is the type string the server
 * lists in its payment methods and takes back in an order.
 */
public enum PaymentEnum {
    PAYMENT_ENUM_WECHAT("wechat"),

    PAYMENT_ENUM_ALI("alipay");

    private final String value;

    private PaymentEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
