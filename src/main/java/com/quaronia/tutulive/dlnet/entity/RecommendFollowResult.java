/*
 * Bundles two lists: hosts as LiveResult items and shortvideos as ShortVideoResult items. The
 * setters store the given lists themselves, and either list is null until set.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

public class RecommendFollowResult {
    private List<LiveResult> hosts;
    private List<ShortVideoResult> shortvideos;

    public List<LiveResult> getHosts() {
        return hosts;
    }

    public void setHosts(List<LiveResult> hosts) {
        this.hosts = hosts;
    }

    public List<ShortVideoResult> getShortvideos() {
        return shortvideos;
    }

    public void setShortvideos(List<ShortVideoResult> shortvideos) {
        this.shortvideos = shortvideos;
    }
}
