/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves. Only the setters
 * and enums the app uses.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Encoding settings for a conference; the stand-in keeps them.
 */
public class RTCConferenceOptions {
    public enum VIDEO_ENCODING_SIZE_RATIO {
        RATIO_4_3,
        RATIO_16_9
    }

    public enum VIDEO_ENCODING_ORIENTATION {
        LAND,
        PORT
    }

    private VIDEO_ENCODING_SIZE_RATIO videoEncodingSizeRatio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    private int videoEncodingSizeLevel;
    private int videoBitrateMin;
    private int videoBitrateMax;
    private int videoEncodingFps;
    private VIDEO_ENCODING_ORIENTATION videoEncodingOrientation = VIDEO_ENCODING_ORIENTATION.PORT;
    private int streamStatsInterval;
    private boolean hwCodecEnabled;

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        this.videoEncodingSizeRatio = ratio;
    }

    public void setVideoEncodingSizeLevel(int level) {
        this.videoEncodingSizeLevel = level;
    }

    /**
     * Bounds in bit/s.
     */
    public void setVideoBitrateRange(int minBitrate, int maxBitrate) {
        this.videoBitrateMin = minBitrate;
        this.videoBitrateMax = maxBitrate;
    }

    public void setVideoEncodingFps(int fps) {
        this.videoEncodingFps = fps;
    }

    public void setVideoEncodingOrientation(VIDEO_ENCODING_ORIENTATION orientation) {
        this.videoEncodingOrientation = orientation;
    }

    /**
     * How often RTCStreamStatsCallback would be called, in ms.
     */
    public void setStreamStatsInterval(int intervalMs) {
        this.streamStatsInterval = intervalMs;
    }

    public void setHWCodecEnabled(boolean enabled) {
        this.hwCodecEnabled = enabled;
    }
}
