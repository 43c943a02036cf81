/*
 * Abstract hooks: one receives a status with a list of PaymentMethod and the response, the other a
 * status and response.
 */
package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.model.PaymentMethod;
import com.elrerex.payment.sdk.paylibs.net.rest.ApiResponse;

import java.util.ArrayList;

public abstract class ListResponseHandler {
    public abstract void handleListResponse(int status, ArrayList<PaymentMethod> payList, ApiResponse res);

    public abstract void handleSuccess(int status, ApiResponse res);
}
