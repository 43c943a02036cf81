/*
 * Stand-in for com.qiniu.pili.droid.streaming.StreamStatusCallback from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Receives periodic send statistics. The stand-in sends nothing, so it never reports any.
 */
public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
