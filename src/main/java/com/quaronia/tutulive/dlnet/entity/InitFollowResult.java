/*
 * Holds two lists: short videos typed as FollowVideo, so each item reports follow type 2, and live
 * videos as LiveResult.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class InitFollowResult {
    /**
     * Spelled shotVideos; if a reflective mapper fills this class, renaming it changes the key
     * read.
     */
    private List<FollowVideo> shotVideos;//短视频列表
    private List<LiveResult> liveVideos;

    public List<FollowVideo> getShotVideos() {
        return shotVideos;
    }

    public void setShotVideos(List<FollowVideo> shotVideos) {
        this.shotVideos = shotVideos;
    }

    public List<LiveResult> getLiveVideos() {
        return liveVideos;
    }

    public void setLiveVideos(List<LiveResult> liveVideos) {
        this.liveVideos = liveVideos;
    }
}
