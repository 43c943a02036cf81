/*
 * Stand-in for com.pili.pldroid.player.PLOnVideoSizeChangedListener from Qiniu's PLDroidPlayer SDK, which ships as a jar
 * download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

/**
 * Told the size of the video, when it is known.
 */
public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
