package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.net.rest.g;

public abstract class StatusHandler {
    public abstract void handleStatus(int result, int status, g response);

    public abstract void handleFailure(int status, g response);
}
