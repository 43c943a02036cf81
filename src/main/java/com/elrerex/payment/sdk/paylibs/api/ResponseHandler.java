/*
 * Abstract hooks for a result with status and response, and for an error status with response.
 */
package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.net.rest.ApiResponse;

public abstract class ResponseHandler {
    public abstract void handleResponse(int result, int status, ApiResponse response);

    public abstract void handleError(int status, ApiResponse response);
}
