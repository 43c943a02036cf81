/*
 * Hands Runnables to the Android main thread through one lazily created Handler bound to the main
 * Looper, so work started on background threads can touch views.
 */
package com.elrerex.payment.sdk.paylibs.net;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster {

    private static MainThreadPoster instance;

    private Handler handler;

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster(new Handler(Looper.getMainLooper()));
                }
            }
        }

        return instance;
    }

    private MainThreadPoster(Handler paramHandler) {
        this.handler = paramHandler;
    }

    /**
     * Returns false when the main looper could not accept the Runnable.
     */
    public boolean post(Runnable paramRunnable) {
        return this.handler.post(paramRunnable);
    }
}
