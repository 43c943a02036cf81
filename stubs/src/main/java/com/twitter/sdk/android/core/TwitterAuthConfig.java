/*
 * Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig from Twitter Kit 3.x (twitter-core),
 * which no registry serves.
 */
package com.twitter.sdk.android.core;

/**
 * The app's consumer key and secret, and the request code its sign-in uses. The stand-in signs
 * nothing, so the key and secret are only kept.
 */
public class TwitterAuthConfig {
    /**
     * The request code Twitter Kit uses for its sign-in screen.
     */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be created with null consumer key or secret.");
        }
        this.consumerKey = consumerKey.trim();
        this.consumerSecret = consumerSecret.trim();
    }

    public int getRequestCode() {
        return DEFAULT_AUTH_REQUEST_CODE;
    }
}
