/*
 * Stand-in for com.qiniu.pili.droid.streaming.StreamingState from Qiniu's PLDroidMediaStreaming
 * SDK, which ships as a jar download and no registry serves. The states the app's listeners name.
 */
package com.qiniu.pili.droid.streaming;

/**
 * What a streaming manager reports to its {@link StreamingStateChangedListener}. The stand-in
 * reports PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, INVALID_STREAMING_URL and
 * CAMERA_SWITCHED; the others belong to a real device and network.
 */
public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    CONNECTED,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    SENDING_BUFFER_EMPTY,
    SENDING_BUFFER_FULL,
    SENDING_BUFFER_HAS_FEW_ITEMS,
    SENDING_BUFFER_HAS_MANY_ITEMS,
    AUDIO_RECORDING_FAIL,
    OPEN_CAMERA_FAIL,
    CAMERA_SWITCHED,
    TORCH_INFO,
    NO_SUPPORTED_PREVIEW_SIZE,
    NO_NV21_PREVIEW_FORMAT,
    INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL
}
