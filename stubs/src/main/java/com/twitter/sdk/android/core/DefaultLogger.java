/*
 * Stand-in for com.twitter.sdk.android.core.DefaultLogger from Twitter Kit 3.x (twitter-core),
 * which no registry serves.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Writes to logcat the lines at or above the given android.util.Log level (3 = DEBUG).
 */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void d(String tag, String text) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, text);
        }
    }

    @Override
    public void w(String tag, String text) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, text);
        }
    }
}
