package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.model.PaymentMethod;
import com.elrerex.payment.sdk.paylibs.net.rest.g;

import java.util.ArrayList;

public abstract class ListResponseHandler {
    public abstract void handleListResponse(int status, ArrayList<PaymentMethod> payList, g res);

    public abstract void handleSuccess(int status, g res);
}
