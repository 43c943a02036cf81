/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Told, on the main thread, when a remote user is given or loses one of the manager's remote
 * windows.
 */
public interface RTCRemoteWindowEventListener {
    void onRemoteWindowAttached(RTCVideoWindow window, String remoteUserId);

    void onRemoteWindowDetached(RTCVideoWindow window, String remoteUserId);

    /**
     * The stand-in carries no video, so no first frame ever arrives.
     */
    void onFirstRemoteFrameArrived(String remoteUserId);
}
