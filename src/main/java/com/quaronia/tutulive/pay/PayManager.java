package com.quaronia.tutulive.pay;

import android.content.Context;
import android.text.TextUtils;

import com.elrerex.payment.sdk.paylibs.PayCenter;
import com.elrerex.payment.sdk.paylibs.api.ResponseHandler;
import com.elrerex.payment.sdk.paylibs.api.StatusHandler;
import com.quaronia.tutulive.dlcommon.log.Logger;

/**
 * The app's entry to the payment SDK (PayCenter) for WeChat Pay and Alipay. Set it up on the pay
 * screen with with(activity).setAppId(..).setAppKey(..).init(); then payByWeChat and payByAlipay
 * create the payment for one of our server orders and report it to the handler (on success the
 * body's "result" holds the pay page "url" and the payment's "oid", and the screen shows the
 * page itself), and queryPayStatus asks how the payment "oid" ended.
 */
public class PayManager {

    private static final String TAG = "PayManager";
    private static PayManager instance;

    private Context activity;
    private String appId;
    private String appKey;

    private PayManager() {
    }

    /**
     * Starts the setup for the screen the payments are made from.
     */
    public static synchronized PayManager with(Context activity) {
        if (instance == null) {
            instance = new PayManager();
        }
        instance.activity = activity;
        return instance;
    }

    public PayManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PayManager setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * Hands the screen and the keys to the SDK; both keys must be set.
     */
    public void init() {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("PayManager needs a context, an app id and an app key");
        }
        PayCenter.init(activity, appId, appKey);
    }

    /**
     * Creates a WeChat payment for order orderNo; amount is in hundredths (fen).
     */
    public static void payByWeChat(String orderNo, long amount, String subject, ResponseHandler handler) {
        Logger.info(TAG, "pay by WeChat, order:" + orderNo + ", amount:" + amount);
        PayCenter.payByWechat(orderNo, subject, amount, null, handler);
    }

    /**
     * Creates an Alipay payment for order orderNo; amount is in hundredths (fen).
     */
    public static void payByAlipay(String orderNo, long amount, String subject, ResponseHandler handler) {
        Logger.info(TAG, "pay by Alipay, order:" + orderNo + ", amount:" + amount);
        PayCenter.payByAli(orderNo, subject, amount, null, handler);
    }

    /**
     * Asks how the payment orderId (the "oid" of its pay page) ended; handleStatus gets a
     * PayStatusEnum sign.
     */
    public static void queryPayStatus(String orderId, StatusHandler handler) {
        Logger.info(TAG, "query pay status, oid:" + orderId);
        PayCenter.queryPayStatus(orderId, handler);
    }
}
