package com.quaronia.tutulive.dldb.entity;

/**
 * One emoticon of a topic, stored in EMOTICON_ITEM. The id is the server's emoticon id and is
 * also what a chat message carries; the url is both the download address and the key of the
 * cached file.
 */
public class Download {
    private String id;
    private String url;
    private String topicId;
    /**
     * When the emoticon was last sent, in milliseconds; 0 means never. The recent list holds the
     * items with a non-zero value, newest first.
     */
    private long usedTime;
    private int order;

    public Download() {
    }

    public Download(String id, String url, String topicId, long usedTime, int order) {
        this.id = id;
        this.url = url;
        this.topicId = topicId;
        this.usedTime = usedTime;
        this.order = order;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public long getUsedTime() {
        return this.usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
