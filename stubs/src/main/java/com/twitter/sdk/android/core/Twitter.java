/*
 * Stand-in for com.twitter.sdk.android.core.Twitter from Twitter Kit 3.x (twitter-core), which no
 * registry serves. Only what the app calls: initialize(TwitterConfig).
 *
 * The Twitter Kit stand-in talks to no network. A sign-in answers with the account named by the
 * system property tutulive.twitter.user, written "userId:screenName" (e.g. "1001:alice"); a test
 * may set it with System.setProperty. Without it, a sign-in reports cancel as a failure.
 */
package com.twitter.sdk.android.core;

/**
 * Entry point of the kit: holds the configuration given at application start.
 */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    /**
     * Sets up the kit. Later calls are ignored, as in the SDK.
     */
    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance == null) {
                instance = new Twitter(config);
            }
        }
    }

    /**
     * Throws IllegalStateException before {@link #initialize}, as the SDK does.
     */
    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    /**
     * The configured logger, or a warnings-only one before initialize.
     */
    public static Logger getLogger() {
        Twitter twitter = instance;
        return twitter == null ? new DefaultLogger(android.util.Log.WARN) : twitter.config.logger;
    }

    /**
     * Null when the configuration named none.
     */
    public TwitterAuthConfig getAuthConfig() {
        return config.twitterAuthConfig;
    }
}
