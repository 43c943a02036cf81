/*
 * Stand-in for com.qiniu.pili.droid.streaming.AudioSourceCallback from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

/**
 * Receives captured PCM audio. The stand-in records no microphone, so it never calls it.
 */
public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof);
}
