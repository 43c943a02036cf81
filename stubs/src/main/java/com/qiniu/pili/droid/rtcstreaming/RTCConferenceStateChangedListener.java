/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Told of conference state changes, on the main thread.
 */
public interface RTCConferenceStateChangedListener {
    /**
     * extra is a state-specific code; the stand-in always passes 0.
     */
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
