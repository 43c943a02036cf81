/*
 * Stand-in for the publishing side of Qiniu's streaming service and the capture device, shared by
 * the MediaStreamingManager and RTCMediaStreamingManager stand-ins. Not a class of the SDK.
 */
package com.qiniu.pili.droid.streaming;

import android.os.Handler;
import android.os.Looper;

/**
 * The state of one publisher and the reports the SDK would make about it. Opening the source
 * reports PREPARING then READY; starting a ready publisher with an rtmp:// publish URL reports
 * CONNECTING then STREAMING (any other URL gives INVALID_STREAMING_URL and no stream); stopping a
 * stream reports SHUTDOWN. Nothing is encoded or sent. Reports go to the listener set when they
 * were made, on the main thread, and are dropped once the publisher is released.
 */
public final class StreamingStandIn {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener listener;
    private StreamingProfile profile;
    private boolean ready;
    private boolean streaming;
    private volatile boolean released;

    public synchronized void setListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    public synchronized void setProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /**
     * Opens the capture source; true when it is (or already was) open.
     */
    public synchronized boolean open() {
        if (released) {
            return false;
        }
        if (!ready) {
            ready = true;
            report(StreamingState.PREPARING, null);
            report(StreamingState.READY, null);
        }
        return true;
    }

    /**
     * Stops any stream and closes the source.
     */
    public synchronized void close() {
        stop();
        ready = false;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /**
     * True when the stream starts or already runs.
     */
    public synchronized boolean start() {
        if (released || !ready) {
            return false;
        }
        if (streaming) {
            return true;
        }
        String url = profile == null ? null : profile.getPublishUrl();
        if (url == null || !url.regionMatches(true, 0, "rtmp://", 0, 7)) {
            report(StreamingState.INVALID_STREAMING_URL, null);
            return false;
        }
        streaming = true;
        report(StreamingState.CONNECTING, null);
        report(StreamingState.STREAMING, null);
        return true;
    }

    /**
     * True when a running stream was stopped.
     */
    public synchronized boolean stop() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    /**
     * Stops everything; no report is made after this.
     */
    public synchronized void release() {
        close();
        released = true;
        listener = null;
    }

    public synchronized void report(final StreamingState state, final Object extra) {
        final StreamingStateChangedListener target = listener;
        if (target == null || released) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    target.onStateChanged(state, extra);
                }
            }
        });
    }
}
