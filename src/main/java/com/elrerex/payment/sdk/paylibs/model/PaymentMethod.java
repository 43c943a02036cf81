/*
 * Turns a payment type string into the method's enum, display name and icon resource so a list can
 * render and dispatch it; the constructor resolves everything once and the getters only read the
 * result.
 */
package com.elrerex.payment.sdk.paylibs.model;

import android.text.TextUtils;

import com.elrerex.payment.sdk.paylibs.Resources2;

/**
 * 支付类型实体
 */

public class PaymentMethod {
    private PaymentEnum type;
    private String name;
    private int iconRes;

    public PaymentMethod(String type) {
        resolve(type);
    }

    /**
     * Matching uses TextUtils.equals, so a null input matches neither value; unmatched input
     * leaves type and name null and iconRes 0.
     */
    private void resolve(String type) {
        if (TextUtils.equals(type, PaymentEnum.PAYMENT_ENUM_WECHAT.getValue())) {
            this.type = PaymentEnum.PAYMENT_ENUM_WECHAT;
            this.name = "微信支付";
            this.iconRes = Resources2.PayType.weixinzhifu;
        } else if (TextUtils.equals(type, PaymentEnum.PAYMENT_ENUM_ALI.getValue())) {
            this.type = PaymentEnum.PAYMENT_ENUM_ALI;
            this.name = "支付宝";
            this.iconRes = Resources2.PayType.zhifubaozhifu;
        }
    }

    public PaymentEnum getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
