package com.quaronia.tutulive.entity;

import java.util.List;

/**
 * Arguments of the web page's "share" call through JSBridge (Gson). platforms holds the
 * BaseLogin.Platform names to offer, e.g. "FACEBOOK"; link, title, content and url are optional.
 */
public class JSShareData {
    private List<String> platforms;
    /**
     * Replaces the user's avatar as the share subject when set.
     */
    private String link;
    private String title;
    private String content;
    private String url;

    public List<String> getPlatforms() {
        return platforms;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
