/*
 * Holds a detail avatar string plus lists of hosts as AnchorResult and videos as PlaybackResult;
 * all stay null until set.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class InitLiveHouseResult {
    private String detail_avatar;
    private List<AnchorResult> hosts;
    /**
     * Unlike the discover and follow results, videos here are PlaybackResult rather than
     * LiveResult.
     */
    private List<PlaybackResult> videos;

    public String getDetail_avatar() {
        return detail_avatar;
    }

    public void setDetail_avatar(String detail_avatar) {
        this.detail_avatar = detail_avatar;
    }

    public List<AnchorResult> getHosts() {
        return hosts;
    }

    public void setHosts(List<AnchorResult> hosts) {
        this.hosts = hosts;
    }

    public List<PlaybackResult> getVideos() {
        return videos;
    }

    public void setVideos(List<PlaybackResult> videos) {
        this.videos = videos;
    }
}
