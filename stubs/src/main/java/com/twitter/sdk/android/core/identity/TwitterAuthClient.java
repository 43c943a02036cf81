/*
 * Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient from Twitter Kit 3.x
 * (twitter-core), which no registry serves. Only authorize, getRequestCode and onActivityResult.
 *
 * No sign-in screen and no network: the sign-in answers with the account named by the system
 * property tutulive.twitter.user, written "userId:screenName" (e.g. "1001:alice"), which a test
 * may set with System.setProperty. Without the property the user is taken to have backed out,
 * and the callback gets the SDK's cancel failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a user in and makes the session the active one.
 */
public class TwitterAuthClient {
    private static final String TAG = "Twitter";
    private static final String USER_PROPERTY = "tutulive.twitter.user";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Throws IllegalStateException when Twitter has not been initialised.
     */
    public TwitterAuthClient() {
        TwitterCore.getInstance();
    }

    /**
     * The answer reaches the callback on the main thread, after this call returns, as it would
     * once the user came back from the sign-in screen. A finishing activity gets no answer.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        if (activity.isFinishing()) {
            Twitter.getLogger().w(TAG, "Cannot authorize, activity is finishing.");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer(callback);
            }
        });
    }

    private void answer(Callback<TwitterSession> callback) {
        String account = System.getProperty(USER_PROPERTY);
        if (account == null || account.trim().isEmpty()) {
            Twitter.getLogger().d(TAG, "Authorization canceled: " + USER_PROPERTY + " names no account");
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = parseAccount(account.trim());
        if (session == null) {
            callback.failure(new TwitterException("Authorization failed: " + USER_PROPERTY
                    + " must read userId:screenName, not \"" + account + "\""));
            return;
        }
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        Twitter.getLogger().d(TAG, "Authorized as @" + session.getUserName());
        callback.success(new Result<>(session, null));
    }

    /**
     * "1001:alice" gives user 1001 named alice; anything else gives null.
     */
    private static TwitterSession parseAccount(String account) {
        int colon = account.indexOf(':');
        if (colon <= 0 || colon == account.length() - 1) {
            return null;
        }
        try {
            long userId = Long.parseLong(account.substring(0, colon).trim());
            String name = account.substring(colon + 1).trim();
            return userId > 0 && !name.isEmpty() ? new TwitterSession(userId, name) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getRequestCode() {
        TwitterAuthConfig config = Twitter.getInstance().getAuthConfig();
        return config != null ? config.getRequestCode() : TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    /**
     * The stand-in opens no sign-in screen, so no result of its own ever comes back here; other
     * results are ignored, as in the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
