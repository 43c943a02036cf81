package com.elrerex.payment.sdk.paylibs.net.rest;

/**
 * The answer a handler gets: the body as read (a String for the SDK's requests; for the payment
 * server a JSON text with "code" and, on success, "result"), or the exception that stopped the
 * request, in which case the body is null.
 */
public interface ApiResponse {

    Object getBody();

    Exception getException();
}
