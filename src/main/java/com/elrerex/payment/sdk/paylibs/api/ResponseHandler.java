package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.net.rest.g;

public abstract class ResponseHandler {
    public abstract void handleResponse(int result, int status, g response);

    public abstract void handleError(int status, g response);
}
