/*
 * Stand-in for com.qiniu.pili.droid.streaming.StreamingProfile from Qiniu's PLDroidMediaStreaming
 * SDK, which ships as a jar download and no registry serves. Only the setters, enums and nested
 * classes the app uses.
 */
package com.qiniu.pili.droid.streaming;

import com.qiniu.android.dns.DnsManager;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Where and how a manager publishes. The stand-in keeps the settings; only the publish URL
 * changes what it does.
 */
public class StreamingProfile {
    public enum EncoderRCModes {
        QUALITY_PRIORITY,
        BITRATE_PRIORITY
    }

    public enum ENCODING_ORIENTATION {
        LAND,
        PORT
    }

    public static class AudioProfile {
        public int sampleRate;
        public int reqBitrate;

        public AudioProfile(int sampleRate, int reqBitrate) {
            this.sampleRate = sampleRate;
            this.reqBitrate = reqBitrate;
        }
    }

    public static class VideoProfile {
        public int reqFps;
        public int reqBitrate;
        public int maxKeyFrameInterval;

        public VideoProfile(int reqFps, int reqBitrate, int maxKeyFrameInterval) {
            this.reqFps = reqFps;
            this.reqBitrate = reqBitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    /**
     * Audio and video profile together; a null video profile means audio only.
     */
    public static class AVProfile {
        public VideoProfile videoProfile;
        public AudioProfile audioProfile;

        public AVProfile(VideoProfile videoProfile, AudioProfile audioProfile) {
            this.videoProfile = videoProfile;
            this.audioProfile = audioProfile;
        }
    }

    /**
     * How often StreamStatusCallback would be called, in seconds.
     */
    public static class StreamStatusConfig {
        public int intervalSec;

        public StreamStatusConfig(int intervalSec) {
            this.intervalSec = intervalSec;
        }
    }

    /**
     * Send-buffer watermarks (fractions of the buffer), the buffer's length in seconds and how
     * long it may stay low, in ms.
     */
    public static class SendingBufferProfile {
        public float lowThreshold;
        public float highThreshold;
        public float durationLimit;
        public long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /**
     * Send statistics: bitrate in bit/s, frame rates per second.
     */
    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private String publishUrl;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private boolean fpsControllerEnable;
    private AVProfile avProfile;
    private DnsManager dnsManager;
    private StreamStatusConfig streamStatusConfig;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private int audioQuality;
    private boolean quicEnable;
    private SendingBufferProfile sendingBufferProfile;
    private boolean adaptiveBitrateEnable;
    private int preferredVideoWidth;
    private int preferredVideoHeight;
    private int videoQuality;
    private int encodingSizeLevel;

    /**
     * Throws URISyntaxException for a string that is not a URI.
     */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        new URI(url);
        this.publishUrl = url;
        return this;
    }

    /**
     * Null until set.
     */
    public String getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        this.encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        this.fpsControllerEnable = enable;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        this.avProfile = profile;
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dnsManager) {
        this.dnsManager = dnsManager;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        this.streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.encodingOrientation = orientation;
        return this;
    }

    public StreamingProfile setAudioQuality(int audioQuality) {
        this.audioQuality = audioQuality;
        return this;
    }

    public StreamingProfile setQuicEnable(boolean enable) {
        this.quicEnable = enable;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        this.sendingBufferProfile = profile;
        return this;
    }

    public StreamingProfile setAdaptiveBitrateEnable(boolean enable) {
        this.adaptiveBitrateEnable = enable;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        this.preferredVideoWidth = width;
        this.preferredVideoHeight = height;
        return this;
    }

    public StreamingProfile setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        this.encodingSizeLevel = level;
        return this;
    }
}
