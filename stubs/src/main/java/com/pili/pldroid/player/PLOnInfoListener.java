/*
 * Stand-in for com.pili.pldroid.player.PLOnInfoListener from Qiniu's PLDroidPlayer SDK, which
 * ships as a jar download (with native libraries) and no registry serves. Only the codes the app
 * names.
 */
package com.pili.pldroid.player;

/**
 * Told of playback events. The stand-in reports MEDIA_INFO_VIDEO_RENDERING_START once per
 * prepare, when playback first starts; it never buffers.
 */
public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void onInfo(int what, int extra);
}
