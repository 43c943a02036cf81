/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * The outcome of RTCMediaStreamingManager.startConference, on the main thread.
 */
public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}
