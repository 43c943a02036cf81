/*
 * Stand-in for com.qiniu.pili.droid.streaming.AVCodecType from Qiniu's PLDroidMediaStreaming SDK,
 * which ships as a jar download and no registry serves. Only the two types the app uses.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Which encoders a streaming manager uses; the audio-only type streams no video.
 */
public enum AVCodecType {
    SW_AUDIO_CODEC,
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
