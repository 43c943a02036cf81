/*
 * Stand-in for com.pili.pldroid.player.PLOnPreparedListener from Qiniu's PLDroidPlayer SDK, which ships as a jar
 * download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

/**
 * Told when the player is prepared; preparedTime is how long preparing took, in ms.
 */
public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
