/*
 * Stand-in for jp.line.android.sdk.api.ApiClient from the LINE SDK 3.x for Android, which no
 * registry serves. Only getMyProfile: the stand-in of LINE's profile API answers in process.
 */
package jp.line.android.sdk.api;

import android.os.Handler;
import android.os.Looper;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;

/**
 * Calls to the LINE API for the signed-in user.
 */
public class ApiClient {
    private final LineAuthManager authManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiClient(LineAuthManager authManager) {
        this.authManager = authManager;
    }

    /**
     * The signed-in user's profile, given to the listener on the main thread after this call
     * returns: SUCCESS with mid and display name (the stand-in knows no picture or status
     * message, so those are null), or FAILED when nobody is signed in.
     */
    public ApiRequestFuture<Profile> getMyProfile(final ApiRequestFutureListener<Profile> listener) {
        final ApiRequestFuture<Profile> future = new ApiRequestFuture<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String[] account = authManager.getSignedInAccount();
                if (account == null) {
                    future.fail(new IllegalStateException("401 Unauthorized: not logged in"));
                } else {
                    future.succeed(new Profile(account[0], account[1], null, null));
                }
                if (listener != null) {
                    listener.requestComplete(future);
                }
            }
        });
        return future;
    }
}
