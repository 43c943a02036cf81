/*
 * Stand-in for com.twitter.sdk.android.core.TwitterSession from Twitter Kit 3.x (twitter-core),
 * which no registry serves. Only the members the app calls, plus a constructor for the stand-in's
 * sign-in (the SDK's takes an OAuth token as well).
 */
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter account.
 */
public class TwitterSession {
    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
