package com.quaronia.tutulive.dlnet.entity;

/**
 * A hot tag from tag/list. TagManager gives content a "# " prefix when it has no '#'.
 */
public class LiveTagResult {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
