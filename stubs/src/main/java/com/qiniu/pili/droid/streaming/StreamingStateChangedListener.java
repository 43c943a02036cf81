/*
 * Stand-in for com.qiniu.pili.droid.streaming.StreamingStateChangedListener from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Told of each streaming state change, on the main thread.
 */
public interface StreamingStateChangedListener {
    /**
     * extra is state-specific (the camera id for CAMERA_SWITCHED), else null.
     */
    void onStateChanged(StreamingState state, Object extra);
}
