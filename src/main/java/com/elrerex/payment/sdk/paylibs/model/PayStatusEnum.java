/*
 * Maps each payment outcome to the integer read through getPaySign; network error and unknown
 * outcomes carry negative values.
 */
package com.elrerex.payment.sdk.paylibs.model;

public enum PayStatusEnum {
    // 支付状态: 0-umpay;1-支付成功;2-支付失败;-2-网络异常;-1-未知
    UMPAY(0),

    PAY(1),

    FAIL(2),

    NET_ERROR(-2),

    UNKNOWN(-1);

    private final int paySign;


    private PayStatusEnum(int paySign) {
        this.paySign = paySign;
    }

    public int getPaySign() {
        return paySign;
    }
}
