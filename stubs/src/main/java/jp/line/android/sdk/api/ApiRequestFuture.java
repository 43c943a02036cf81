/*
 * Stand-in for jp.line.android.sdk.api.ApiRequestFuture from the LINE SDK 3.x for Android, which
 * no registry serves. Only getStatus, getResponseObject and getCause.
 */
package jp.line.android.sdk.api;

/**
 * The pending outcome of an API request.
 */
public class ApiRequestFuture<T> {
    private volatile FutureStatus status = FutureStatus.PROCESSING;
    private volatile T responseObject;
    private volatile Throwable cause;

    ApiRequestFuture() {
    }

    public FutureStatus getStatus() {
        return status;
    }

    /**
     * The answer once SUCCESS; null otherwise.
     */
    public T getResponseObject() {
        return responseObject;
    }

    /**
     * Why the request FAILED; null otherwise.
     */
    public Throwable getCause() {
        return cause;
    }

    void succeed(T response) {
        responseObject = response;
        status = FutureStatus.SUCCESS;
    }

    void fail(Throwable failure) {
        cause = failure;
        status = FutureStatus.FAILED;
    }
}
