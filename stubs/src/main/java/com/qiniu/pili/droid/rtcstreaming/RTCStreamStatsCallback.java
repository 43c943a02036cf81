/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Receives per-user conference statistics. The stand-in carries no media, so it reports none.
 */
public interface RTCStreamStatsCallback {
    void onStreamStatsChanged(String userId, int statsType, int value);
}
