/*
 * Stand-in for jp.line.android.sdk.api.ApiRequestFutureListener from the LINE SDK 3.x for Android,
 * which no registry serves.
 */
package jp.line.android.sdk.api;

/**
 * Told when an API request ends.
 */
public interface ApiRequestFutureListener<T> {
    void requestComplete(ApiRequestFuture<T> future);
}
