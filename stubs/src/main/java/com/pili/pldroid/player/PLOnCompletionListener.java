/*
 * Stand-in for com.pili.pldroid.player.PLOnCompletionListener from Qiniu's PLDroidPlayer SDK, which ships as a jar
 * download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

/**
 * Told when playback reaches the end of a source that has one (not while looping).
 */
public interface PLOnCompletionListener {
    void onCompletion();
}
