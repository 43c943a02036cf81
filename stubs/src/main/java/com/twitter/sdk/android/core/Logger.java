/*
 * Stand-in for com.twitter.sdk.android.core.Logger from Twitter Kit 3.x (twitter-core), which no
 * registry serves. Only the two levels the stand-in kit itself writes.
 */
package com.twitter.sdk.android.core;

/**
 * Where the kit writes its log lines.
 */
public interface Logger {
    void d(String tag, String text);

    void w(String tag, String text);
}
