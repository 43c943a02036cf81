package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.DiscoverTypeProvider;

import java.util.List;

/**
 * The recommended anchors row of the discover list (type 5). loaded tells the adapter the row
 * already shows content, so it is filled only once.
 */
public class DiscoverAnchorResult implements DiscoverTypeProvider {
    private List<AnchorResult> content;
    private boolean loaded;

    public List<AnchorResult> getContent() {
        return content;
    }

    public void setContent(List<AnchorResult> content) {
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
        return 5;
    }
}
