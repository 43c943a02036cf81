/*
 * Groups the three lists of a discover response: highlights, hosts as AnchorResult and videos as
 * LiveResult.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class InitDiscoverResult {
    /**
     * Each list is null until set and is returned without copying, so callers should check for
     * null before iterating.
     */
    private List<HighlightResult> highlights;
    private List<AnchorResult> hosts;
    private List<LiveResult> videos;

    public List<HighlightResult> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<HighlightResult> highlights) {
        this.highlights = highlights;
    }

    public List<LiveResult> getVideos() {
        return videos;
    }

    public void setVideos(List<LiveResult> videos) {
        this.videos = videos;
    }

    public List<AnchorResult> getHosts() {
        return hosts;
    }

    public void setHosts(List<AnchorResult> hosts) {
        this.hosts = hosts;
    }
}
