/*
 * Stand-in for com.qiniu.pili.droid.streaming.MediaStreamingManager from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves. Only the
 * members the app calls (an audio-only publisher in the app).
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Publishes one stream to the profile's URL. States reach the listener on the main thread:
 * resume gives PREPARING and READY, startStreaming (after READY, with an rtmp:// URL) CONNECTING
 * and STREAMING, stopStreaming and pause SHUTDOWN. See {@link StreamingStandIn}.
 */
public class MediaStreamingManager {
    private final StreamingStandIn publisher = new StreamingStandIn();
    private final AVCodecType codecType;
    private boolean prepared;

    public MediaStreamingManager(Context context, AVCodecType codecType) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        this.codecType = codecType;
    }

    public boolean prepare(StreamingProfile profile) {
        publisher.setProfile(profile);
        prepared = true;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        publisher.setListener(listener);
    }

    /**
     * Opens the source; false before prepare or after destroy.
     */
    public boolean resume() {
        return prepared && publisher.open();
    }

    /**
     * Stops the stream and closes the source until the next resume.
     */
    public void pause() {
        publisher.close();
    }

    public boolean startStreaming() {
        return publisher.start();
    }

    public boolean stopStreaming() {
        return publisher.stop();
    }

    public void destroy() {
        publisher.release();
    }
}
