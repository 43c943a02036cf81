/*
 * Static logger writing under one fixed tag through android.util.Log, picking the Log method by a
 * one-letter level name via reflection. Every output path checks the enabled flag, which starts
 * false. Plain messages go through stringify and are split into chunks; messages with a throwable
 * are logged whole.
 */
package com.elrerex.payment.sdk.paylibs.log;

import android.util.Log;

import java.lang.reflect.Method;

public class Logger {
    private static String TAG = "NoHttp";
    private static boolean enabled = false;

    public static void info(Object message) {
        log("i", message);
    }

    public static void debug(Object message) {
        log("d", message);
    }

    public static void error(Object message) {
        log("e", message);
    }

    public static void logException(Throwable throwable) {
        logException(throwable, "");
    }

    public static void logException(Throwable throwable, String message) {
        log("e", message, throwable);
    }

    public static void warn(String message) {
        log("w", message);
    }

    public static void logWarning(Throwable throwable) {
        logWarning(throwable, "");
    }

    public static void logWarning(Throwable throwable, String message) {
        log("w", message, throwable);
    }

    private static void log(String level, Object message) {
        logChunked(level, TAG, stringify(message));
    }

    private static String stringify(Object value) {
        // null becomes the text null, so the chunking code never calls length() on null.
        return value == null ? "null" : value.toString();
    }

    // Splits long messages into pieces of at most 3000 characters.
    private static void logChunked(String level, String tag, String message) {
        if (enabled) {
            int length = message.length();
            // The loop below would run zero times for an empty message, so it is logged once
            // directly.
            if (length == 0) {
                invokeLog(level, tag, message);
            } else {
                // Chunk count is length divided by 3000, rounded up: 7000 gives 2 plus 1 for the
                // 1000 left, so 0-3000, 3000-6000 and 6000 to the end via the else branch; 6000
                // gives exactly 2.
                for (int chunk = 0; chunk < length / 3000 + (length % 3000 > 0 ? 1 : 0); ++chunk) {
                    int end = 3000 * (chunk + 1);
                    if (length >= end) {
                        invokeLog(level, tag, message.substring(end - 3000, end));
                    } else {
                        invokeLog(level, tag, message.substring(end - 3000));
                    }
                }
            }

        }
    }

    // Calls the android.util.Log method named by the level, falling back to stdout.
    private static void invokeLog(String level, String tag, String message) {
        try {
            // Levels i, d, e and w name static Log methods taking tag and message; if lookup or
            // call throws, the message goes to standard output instead.
            Method method = Log.class.getMethod(level, String.class, String.class);
            method.setAccessible(true);
            method.invoke((Object) null, tag, message);
        } catch (Exception e) {
            System.out.println(tag + ": " + message);
        }

    }

    private static void log(String level, Object message, Throwable throwable) {
        logWithThrowable(level, TAG, stringify(message), throwable);
    }

    private static void logWithThrowable(String level, String tag, String message, Throwable throwable) {
        // No chunking here; the whole message is passed with the throwable.
        invokeLogWithThrowable(level, tag, message, throwable);
    }

    private static void invokeLogWithThrowable(String level, String tag, String message, Throwable throwable) {
        if (enabled) {
            try {
                Method method = Log.class.getMethod(level, String.class, String.class, Throwable.class);
                method.setAccessible(true);
                method.invoke((Object) null, tag, message, throwable);
            } catch (Exception e) {
                // This fallback prints tag and message only; the throwable is not printed.
                System.out.println(tag + ": " + message);
            }

        }
    }
}
