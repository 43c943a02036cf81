/*
 * Stand-in for com.pili.pldroid.player.PLOnAudioFrameListener from Qiniu's PLDroidPlayer SDK, which ships as a jar
 * download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

/**
 * Receives decoded PCM audio. The stand-in decodes nothing, so it never calls it.
 */
public interface PLOnAudioFrameListener {
    void onAudioFrameAvailable(byte[] data, int size, int sampleRate, int channels, int dataWidth, long ts);
}
