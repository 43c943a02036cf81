package com.quaronia.tutulive.dlnet.entity;

import com.quaronia.tutulive.dlnet.follow.HomeTypeProvider;

import java.util.List;

/**
 * The banner row of the hot list (type 0). loaded tells the adapter the banner already shows
 * these ads, so it is filled only once.
 */
public class HomeADResult implements HomeTypeProvider {
    private List<ADResult> content;
    private boolean loaded;

    public List<ADResult> getContent() {
        return content;
    }

    public void setContent(List<ADResult> content) {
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
        return 0;
    }
}
