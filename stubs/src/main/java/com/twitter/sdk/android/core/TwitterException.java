/*
 * Stand-in for com.twitter.sdk.android.core.TwitterException from Twitter Kit 3.x (twitter-core),
 * which no registry serves.
 */
package com.twitter.sdk.android.core;

/**
 * A failed sign-in or API call.
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
