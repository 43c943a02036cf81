package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.DiscoverTypeProvider;

import java.util.List;

/**
 * The tag row of the discover list (type 1). loaded tells the adapter the row already shows
 * content, so it is filled only once.
 */
public class DiscoverTagResult implements DiscoverTypeProvider {
    private List<LiveTagResult> content;
    private boolean loaded;

    public List<LiveTagResult> getContent() {
        return content;
    }

    public void setContent(List<LiveTagResult> content) {
        this.content = content;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getDiscoverType() {
        return 1;
    }
}
