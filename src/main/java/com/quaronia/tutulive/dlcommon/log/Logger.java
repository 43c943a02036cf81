package com.quaronia.tutulive.dlcommon.log;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under the caller's tag. Debug and
 * verbose messages are written only while debug logging is on.
 */
public class Logger {
    private static boolean debugEnabled = true;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Verbose: written only while debug logging is on.
     */
    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs a value change: the prefix is put before the message when it is not empty.
     */
    public static void log(String prefix, String tag, String msg) {
        debug(tag, prefix == null || prefix.isEmpty() ? msg : prefix + msg);
    }
}
