/*
 * Stand-in for jp.line.android.sdk.api.FutureStatus from the LINE SDK 3.x for Android, which no
 * registry serves.
 */
package jp.line.android.sdk.api;

/**
 * Where an API request stands; it ends as SUCCESS or FAILED.
 */
public enum FutureStatus {
    PROCESSING,
    SUCCESS,
    FAILED
}
