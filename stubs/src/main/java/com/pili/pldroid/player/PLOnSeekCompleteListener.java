/*
 * Stand-in for com.pili.pldroid.player.PLOnSeekCompleteListener from Qiniu's PLDroidPlayer SDK, which ships as a jar
 * download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

/**
 * Told when a seekTo has taken effect.
 */
public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
