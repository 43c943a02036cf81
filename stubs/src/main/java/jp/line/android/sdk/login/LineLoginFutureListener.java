/*
 * Stand-in for jp.line.android.sdk.login.LineLoginFutureListener from the LINE SDK 3.x for
 * Android, which no registry serves.
 */
package jp.line.android.sdk.login;

/**
 * Told when a sign-in ends.
 */
public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
