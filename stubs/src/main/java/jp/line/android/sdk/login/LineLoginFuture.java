/*
 * Stand-in for jp.line.android.sdk.login.LineLoginFuture from the LINE SDK 3.x for Android, which
 * no registry serves. Only addFutureListener, getProgress and getCause.
 */
package jp.line.android.sdk.login;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending outcome of a sign-in.
 */
public class LineLoginFuture {
    /**
     * Where a sign-in stands; it ends as SUCCESS, FAILED or CANCELED.
     */
    public enum ProgressOfLogin {
        STARTED,
        SUCCESS,
        FAILED,
        CANCELED
    }

    private final List<LineLoginFutureListener> listeners = new ArrayList<>();
    private ProgressOfLogin progress = ProgressOfLogin.STARTED;
    private Throwable cause;

    LineLoginFuture() {
    }

    /**
     * A listener added after the sign-in ended is called at once.
     */
    public void addFutureListener(LineLoginFutureListener listener) {
        boolean done;
        synchronized (this) {
            done = progress != ProgressOfLogin.STARTED;
            if (!done) {
                listeners.add(listener);
            }
        }
        if (done) {
            listener.loginComplete(this);
        }
    }

    public synchronized ProgressOfLogin getProgress() {
        return progress;
    }

    /**
     * Why a sign-in FAILED; null otherwise.
     */
    public synchronized Throwable getCause() {
        return cause;
    }

    void complete(ProgressOfLogin result, Throwable failure) {
        List<LineLoginFutureListener> toCall;
        synchronized (this) {
            progress = result;
            cause = failure;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (LineLoginFutureListener listener : toCall) {
            listener.loginComplete(this);
        }
    }
}
