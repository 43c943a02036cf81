package com.quaronia.tutulive.dlnet.entity;

/**
 * One emoticon of an EMTopic: its image URL and its place in the topic.
 */
public class EMItem {
    private String id;
    private String url;
    private int order;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getOrder() {
        return order;
    }
}
