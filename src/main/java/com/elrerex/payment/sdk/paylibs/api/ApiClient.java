/*
 * Lazily builds one shared ApiClient and forwards each request, with its request code, to a client
 * object, wrapping the request and callback in a ResponseListener.
 */
package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.net.j;
import com.elrerex.payment.sdk.paylibs.net.rest.d;
import com.elrerex.payment.sdk.paylibs.net.rest.f;

public class ApiClient {
    private static ApiClient instance;
    private f client = j.a(3);

    public static ApiClient getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from both constructing it.
        if (instance == null) {
            synchronized(ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    private ApiClient() {
    }

    public <T> void request(int what, d<T> requestApi, ResponseCallback<T> callback) {
        this.client.a(what, requestApi, new ResponseListener(requestApi, callback));
    }
}
