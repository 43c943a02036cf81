package com.elrerex.payment.sdk.paylibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrerex.payment.sdk.paylibs.api.ApiClient;
import com.elrerex.payment.sdk.paylibs.api.ListResponseHandler;
import com.elrerex.payment.sdk.paylibs.api.RequestFactory;
import com.elrerex.payment.sdk.paylibs.api.ResponseCallback;
import com.elrerex.payment.sdk.paylibs.api.ResponseHandler;
import com.elrerex.payment.sdk.paylibs.api.StatusHandler;
import com.elrerex.payment.sdk.paylibs.log.Logger;
import com.elrerex.payment.sdk.paylibs.model.ApiErrorEnum;
import com.elrerex.payment.sdk.paylibs.model.PayStatusEnum;
import com.elrerex.payment.sdk.paylibs.model.PaymentEnum;
import com.elrerex.payment.sdk.paylibs.model.PaymentMethod;
import com.elrerex.payment.sdk.paylibs.net.Priority;
import com.elrerex.payment.sdk.paylibs.net.rest.ApiResponse;
import com.elrerex.payment.sdk.paylibs.net.rest.d;
import com.elrerex.payment.sdk.paylibs.net.rest.g;
import com.elrerex.payment.sdk.paylibs.ui.PaymentPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the payment SDK. init() takes the Activity the SDK works in and the app's keys; then the
 * SDK lists the payment methods, creates orders on the payment server (signed requests), opens the
 * H5 pay page and asks the server how an order ended. Nothing here marks a payment as paid: only
 * the server's answer to queryPayStatus does.
 *
 * The H5 pay page is opened for a result: when the user comes back from paying, the Activity given
 * to init gets onActivityResult(REQUEST_CODE_PAY, RESULT_CODE_PAY, data) with the order id in the
 * "oid" extra, and calls queryPayStatus with it.
 *
 * Handlers are called on the main thread. Their request id is one of the WHAT_ constants.
 */
public final class PayCenter {

    /** RequestFactory cuts exactly this prefix off a URL to get the signed path. */
    private static final String BASE_URL = "https://pay.checkout.example";
    private static final String METHODS_URL = BASE_URL + "/api/pay/methods";
    private static final String ORDER_URL = BASE_URL + "/api/pay/order";
    private static final String STATUS_URL = BASE_URL + "/api/pay/status";

    /** Request code of the H5 pay page. */
    public static final int REQUEST_CODE_PAY = 10086;
    /** Result code H5PayCenterActivity sets when the user comes back from paying. */
    public static final int RESULT_CODE_PAY = 10087;

    public static final int WHAT_PAYMENT_METHODS = 1;
    public static final int WHAT_PAY_WECHAT = 2;
    public static final int WHAT_PAY_ALI = 3;
    public static final int WHAT_PAY_STATUS = 4;

    private static Context context;
    private static String appId;
    private static String appKey;
    private static ResponseHandler popupHandler;

    private PayCenter() {
    }

    /**
     * appId goes in clear in the authorization header; appKey is the secret the requests are
     * signed with. The context is kept until the next init; the payment popup needs an Activity.
     */
    public static void init(Context context, String appId, String appKey) {
        PayCenter.context = context;
        PayCenter.appId = appId;
        PayCenter.appKey = appKey;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Shows the payment method popup for the order. When the user picks a method the order is
     * created; on success the H5 pay page opens. Both outcomes are also reported to handler, which
     * may be null.
     */
    public static void showPaymentPopup(String orderNumber, String subject, long amount, String sessionKey,
            ResponseHandler handler) {
        requireInit();
        popupHandler = handler;
        new PaymentPopup(orderNumber, subject, amount, sessionKey).show();
    }

    /**
     * Lists the payment methods the server offers. handleListResponse gets the methods this SDK
     * knows; handleSuccess gets every other end: status is then the server's code, or NET_ERROR
     * when no answer came.
     */
    public static void getPaymentMethods(final ListResponseHandler handler) {
        requireInit();
        send(WHAT_PAYMENT_METHODS, asText(RequestFactory.createGetRequest(appKey, context, METHODS_URL, appId)),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(int requestCode, g<String> response) {
                        JSONObject json = readJson(response);
                        int code = codeOf(json, response);
                        JSONArray types = json == null ? null : json.optJSONArray("result");
                        if (code != ApiErrorEnum.SUCCESS.getCode() || types == null) {
                            handler.handleSuccess(code, response);
                            return;
                        }
                        ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
                        for (int i = 0; i < types.length(); i++) {
                            PaymentMethod method = new PaymentMethod(types.optString(i));
                            // A type this SDK cannot pay with is left out.
                            if (method.getType() != null) {
                                methods.add(method);
                            }
                        }
                        handler.handleListResponse(code, methods, response);
                    }

                    @Override
                    public void onFailure(int requestCode, g<String> response) {
                        handler.handleSuccess(codeOf(readJson(response), response), response);
                    }
                });
    }

    /**
     * Creates a WeChat order for the order picked in the payment popup and opens the H5 pay page.
     */
    public static void payByWechat(String orderNumber, String subject, long amount, String sessionKey) {
        createOrder(WHAT_PAY_WECHAT, PaymentEnum.PAYMENT_ENUM_WECHAT, orderNumber, subject, amount, sessionKey,
                new PayPageOpener(popupHandler));
    }

    /**
     * Creates an Alipay order for the order picked in the payment popup and opens the H5 pay page.
     */
    public static void payByAli(String orderNumber, String subject, long amount, String sessionKey) {
        createOrder(WHAT_PAY_ALI, PaymentEnum.PAYMENT_ENUM_ALI, orderNumber, subject, amount, sessionKey,
                new PayPageOpener(popupHandler));
    }

    /**
     * Creates a WeChat order and only reports it: on success the body's "result" holds the pay
     * page "url" and the order id "oid", and the caller opens the page itself.
     */
    public static void payByWechat(String orderNumber, String subject, long amount, String sessionKey,
            ResponseHandler handler) {
        createOrder(WHAT_PAY_WECHAT, PaymentEnum.PAYMENT_ENUM_WECHAT, orderNumber, subject, amount, sessionKey,
                handler);
    }

    /**
     * Creates an Alipay order and only reports it, like the WeChat one.
     */
    public static void payByAli(String orderNumber, String subject, long amount, String sessionKey,
            ResponseHandler handler) {
        createOrder(WHAT_PAY_ALI, PaymentEnum.PAYMENT_ENUM_ALI, orderNumber, subject, amount, sessionKey, handler);
    }

    /**
     * Asks the server how the order ended. handleStatus gets the order's PayStatusEnum sign;
     * handleFailure gets a server error code in the body, an HTTP error, or, with the response's
     * exception set, a request that got no answer.
     */
    public static void queryPayStatus(String orderId, final StatusHandler handler) {
        requireInit();
        String url;
        try {
            url = STATUS_URL + "?oid=" + URLEncoder.encode(orderId == null ? "" : orderId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        d<String> request = asText(RequestFactory.createGetRequest(appKey, context, url, appId));
        request.setPriority(Priority.HIGH);
        send(WHAT_PAY_STATUS, request, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int requestCode, g<String> response) {
                JSONObject json = readJson(response);
                if (codeOf(json, response) != ApiErrorEnum.SUCCESS.getCode()) {
                    handler.handleFailure(requestCode, response);
                    return;
                }
                JSONObject result = json.optJSONObject("result");
                int status = result == null ? PayStatusEnum.UNKNOWN.getPaySign()
                        : result.optInt("status", PayStatusEnum.UNKNOWN.getPaySign());
                handler.handleStatus(requestCode, status, response);
            }

            @Override
            public void onFailure(int requestCode, g<String> response) {
                handler.handleFailure(requestCode, response);
            }
        });
    }

    /**
     * handleResponse gets the server's code (ApiErrorEnum) for every answer with a 2xx status;
     * handleError gets HTTP errors and requests that got no answer.
     */
    private static void createOrder(int what, PaymentEnum type, String orderNumber, String subject, long amount,
            String sessionKey, final ResponseHandler handler) {
        requireInit();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_no", orderNumber);
        params.put("subject", subject);
        // amount is in hundredths of the currency unit
        params.put("amount", String.valueOf(amount));
        params.put("pay_type", type.getValue());
        if (!TextUtils.isEmpty(sessionKey)) {
            params.put("session_key", sessionKey);
        }
        d<String> request = asText(RequestFactory.createPostRequest(appKey, context, params, ORDER_URL, appId));
        request.setPriority(Priority.HIGH);
        Logger.info("PayCenter: create " + type.getValue() + " order " + orderNumber);
        send(what, request, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int requestCode, g<String> response) {
                handler.handleResponse(requestCode, codeOf(readJson(response), response), response);
            }

            @Override
            public void onFailure(int requestCode, g<String> response) {
                handler.handleError(requestCode, response);
            }
        });
    }

    private static void send(int what, d<String> request, ResponseCallback<String> callback) {
        ApiClient.getInstance().request(what, request, callback);
    }

    /** RequestFactory hands back text requests under the raw request type. */
    @SuppressWarnings("unchecked")
    private static d<String> asText(d request) {
        return (d<String>) request;
    }

    private static void requireInit() {
        if (context == null) {
            throw new IllegalStateException("you need init PayCenter first");
        }
    }

    /** The body as a JSON object, or null when there is none or it is not JSON. */
    private static JSONObject readJson(ApiResponse response) {
        Object body = response.getBody();
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The server's "code"; NET_ERROR when the request got no answer, UNKNOWN when the answer has no
     * readable code.
     */
    private static int codeOf(JSONObject json, ApiResponse response) {
        if (json != null && json.has("code")) {
            return json.optInt("code", ApiErrorEnum.UNKNOWN.getCode());
        }
        if (response.getException() != null) {
            return ApiErrorEnum.NET_ERROR.getCode();
        }
        return ApiErrorEnum.UNKNOWN.getCode();
    }

    /**
     * Opens the H5 pay page for a created order (see the class comment for how the result comes
     * back).
     */
    private static void openPayPage(String url, String orderId) {
        Intent intent = new Intent(context, H5PayCenterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("oid", orderId);
        // The pay page checks the Referer against the merchant's registered domain.
        intent.putExtra("referer", BASE_URL);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the H5 pay page when an order from the popup was created, and passes both outcomes
     * on to the popup's handler.
     */
    private static final class PayPageOpener extends ResponseHandler {
        private final ResponseHandler next;

        PayPageOpener(ResponseHandler next) {
            this.next = next;
        }

        @Override
        public void handleResponse(int result, int status, ApiResponse response) {
            if (status == ApiErrorEnum.SUCCESS.getCode()) {
                JSONObject json = readJson(response);
                JSONObject order = json == null ? null : json.optJSONObject("result");
                if (order != null && !TextUtils.isEmpty(order.optString("url"))) {
                    openPayPage(order.optString("url"), order.optString("oid"));
                } else {
                    Logger.error("PayCenter: order created without a pay page url");
                }
            } else {
                Logger.error("PayCenter: create order failed: " + ApiErrorEnum.getErrorMessage(status));
            }
            if (next != null) {
                next.handleResponse(result, status, response);
            }
        }

        @Override
        public void handleError(int status, ApiResponse response) {
            Logger.error("PayCenter: create order failed, error " + response.getException());
            if (next != null) {
                next.handleError(status, response);
            }
        }
    }
}
