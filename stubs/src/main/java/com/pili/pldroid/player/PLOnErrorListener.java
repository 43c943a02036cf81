/*
 * Stand-in for com.pili.pldroid.player.PLOnErrorListener from Qiniu's PLDroidPlayer SDK, which
 * ships as a jar download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

/**
 * Told when a source cannot be played. The stand-in reports ERROR_CODE_OPEN_FAILED for a local
 * file that does not exist.
 */
public interface PLOnErrorListener {
    int ERROR_CODE_OPEN_FAILED = -2;

    /**
     * True when the listener has handled the error.
     */
    boolean onError(int errorCode);
}
