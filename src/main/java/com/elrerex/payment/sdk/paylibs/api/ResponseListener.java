package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.log.Logger;
import com.elrerex.payment.sdk.paylibs.net.rest.d;
import com.elrerex.payment.sdk.paylibs.net.rest.g;

/**
 * Takes a request queue's answer on the main thread and hands it to the ResponseCallback: success
 * for an answer with a 2xx status, failure for any other status or a request that got no answer.
 */
public class ResponseListener<T> {

    private final d<T> request;
    private final ResponseCallback<T> callback;

    public ResponseListener(d<T> request, ResponseCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public void onResponse(int what, g<T> response) {
        int code = response.getResponseCode();
        if (response.isSucceed() && code >= 200 && code < 300) {
            Logger.info(request.getMethod() + " " + request.getUrl() + " -> " + code);
            callback.onSuccess(what, response);
        } else {
            Logger.error(request.getMethod() + " " + request.getUrl() + " failed, code " + code
                    + ", error " + response.getException());
            callback.onFailure(what, response);
        }
    }
}
