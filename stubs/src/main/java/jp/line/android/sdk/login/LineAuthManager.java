/*
 * Stand-in for jp.line.android.sdk.login.LineAuthManager from the LINE SDK 3.x for Android, which
 * no registry serves. Only login(Activity) and logout().
 *
 * No sign-in screen and no network: login answers with the account named by the system property
 * tutulive.line.user, written "mid:displayName" (e.g. "U1001:Alice"), which a test may set with
 * System.setProperty. Without it the user is taken to have backed out: CANCELED.
 */
package jp.line.android.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs a LINE user in and out; keeps the signed-in account for the API client.
 */
public class LineAuthManager {
    private static final String USER_PROPERTY = "tutulive.line.user";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String[] account;

    public LineAuthManager() {
    }

    /**
     * The future completes on the main thread after this call returns, as it would once the user
     * came back from LINE: SUCCESS for a well-formed property, FAILED with a cause for a malformed
     * one, CANCELED without one.
     */
    public LineLoginFuture login(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        final LineLoginFuture future = new LineLoginFuture();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String value = System.getProperty(USER_PROPERTY);
                if (value == null || value.trim().isEmpty()) {
                    future.complete(LineLoginFuture.ProgressOfLogin.CANCELED, null);
                    return;
                }
                String[] parsed = parseAccount(value.trim());
                if (parsed == null) {
                    future.complete(LineLoginFuture.ProgressOfLogin.FAILED, new IllegalStateException(
                            USER_PROPERTY + " must read mid:displayName, not \"" + value + "\""));
                    return;
                }
                account = parsed;
                future.complete(LineLoginFuture.ProgressOfLogin.SUCCESS, null);
            }
        });
        return future;
    }

    public void logout() {
        account = null;
    }

    /**
     * {mid, displayName} of the signed-in user, or null.
     */
    public String[] getSignedInAccount() {
        return account;
    }

    private static String[] parseAccount(String value) {
        int colon = value.indexOf(':');
        if (colon <= 0 || colon == value.length() - 1) {
            return null;
        }
        String mid = value.substring(0, colon).trim();
        String name = value.substring(colon + 1).trim();
        return mid.isEmpty() || name.isEmpty() ? null : new String[]{mid, name};
    }
}
