package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * An emoticon set from msg/emoticons: its name and cover image in the given language, its place
 * among the sets, and its emoticons in list.
 */
public class EMTopic {
    private String id;
    private String language;
    private String name;
    private String img_url;
    private int order;
    private List<EMItem> list;

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getOrder() {
        return order;
    }

    public List<EMItem> getList() {
        return list;
    }
}
