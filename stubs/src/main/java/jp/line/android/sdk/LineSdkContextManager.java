/*
 * Stand-in for jp.line.android.sdk.LineSdkContextManager from the LINE SDK 3.x for Android, which
 * no registry serves (the served com.linecorp:linesdk 4.x+ is a different API).
 *
 * The LINE stand-in talks to no network. A sign-in answers with the account named by the system
 * property tutulive.line.user, written "mid:displayName" (e.g. "U1001:Alice"), which a test may set
 * with System.setProperty; without it the sign-in reports CANCELED.
 */
package jp.line.android.sdk;

import android.content.Context;

/**
 * Holds the process's {@link LineSdkContext}.
 */
public final class LineSdkContextManager {
    private static volatile LineSdkContext sdkContext;

    private LineSdkContextManager() {
    }

    /**
     * Called once from Application.onCreate; later calls keep the first context.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        synchronized (LineSdkContextManager.class) {
            if (sdkContext == null) {
                sdkContext = new LineSdkContext();
            }
        }
    }

    /**
     * Null before {@link #initialize}.
     */
    public static LineSdkContext getSdkContext() {
        return sdkContext;
    }
}
