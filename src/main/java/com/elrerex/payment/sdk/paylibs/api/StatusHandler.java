/*
 * Abstract hooks for a status result with its response, and for a failure status with its
 * response.
 */
package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.net.rest.ApiResponse;

public abstract class StatusHandler {
    public abstract void handleStatus(int result, int status, ApiResponse response);

    public abstract void handleFailure(int status, ApiResponse response);
}
