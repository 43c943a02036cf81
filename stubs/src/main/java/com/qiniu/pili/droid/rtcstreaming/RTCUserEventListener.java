/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Told, on the main thread, when another user joins or leaves the conference this manager is in.
 */
public interface RTCUserEventListener {
    void onUserJoinConference(String remoteUserId);

    void onUserLeaveConference(String remoteUserId);
}
