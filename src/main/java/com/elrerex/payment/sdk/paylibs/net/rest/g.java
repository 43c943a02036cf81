package com.elrerex.payment.sdk.paylibs.net.rest;

/**
 * A finished request: the HTTP status, the parsed body and the exception that stopped it, if any.
 */
public class g<T> implements ApiResponse {

    private final int responseCode;
    private final T body;
    private final Exception exception;

    /**
     * responseCode is -1 when no answer came.
     */
    public g(int responseCode, T body, Exception exception) {
        this.responseCode = responseCode;
        this.body = body;
        this.exception = exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * True when an answer was read, whatever its HTTP status.
     */
    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public T getBody() {
        return body;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
