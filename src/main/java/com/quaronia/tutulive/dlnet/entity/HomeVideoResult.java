package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.HomeTypeProvider;

import java.util.List;

/**
 * The short video row of the hot list (type 1). loaded tells the adapter the row already shows
 * these videos, so it is filled only once.
 */
public class HomeVideoResult implements HomeTypeProvider {
    private List<ShortVideoResult> content;
    private boolean loaded;

    public List<ShortVideoResult> getContent() {
        return content;
    }

    public void setContent(List<ShortVideoResult> content) {
        this.content = content;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getHomeType() {
        return 1;
    }
}
