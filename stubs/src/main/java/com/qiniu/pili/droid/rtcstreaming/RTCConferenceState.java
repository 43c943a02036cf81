/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCConferenceState from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download and no registry serves. The states the
 * app's listener names.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * What a manager reports to its {@link RTCConferenceStateChangedListener}. The stand-in reports
 * READY, VIDEO_PUBLISH_SUCCESS, AUDIO_PUBLISH_SUCCESS and USER_JOINED_AGAIN; the others belong to
 * a real device and network.
 */
public enum RTCConferenceState {
    READY,
    RECONNECTING,
    RECONNECTED,
    RECONNECT_FAIL,
    VIDEO_PUBLISH_SUCCESS,
    VIDEO_PUBLISH_FAILED,
    AUDIO_PUBLISH_SUCCESS,
    AUDIO_PUBLISH_FAILED,
    USER_JOINED_AGAIN,
    USER_KICKOUT_BY_HOST,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL
}
