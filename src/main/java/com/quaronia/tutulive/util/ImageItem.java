/*
 * Holds one media entry's size, timestamp, numeric kind, text values and url, and gets its bitmap
 * on demand from the shared ThumbnailLoader, keyed by that url, rather than storing pixels.
 * release clears the url, and copy and clone build a new item from the held values.
 */
package com.quaronia.tutulive.util;

import android.graphics.Bitmap;

public class ImageItem {
    private String label;
    private long timestamp;
    private String type;
    private String bitmap;
    private int kind;
    private String url;
    private int width;
    private int height;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so Object.clone is never called and the declared exception is never
        // thrown.
        return this.copy();
    }

    /**
     * getType and setType read and write the int field kind, not the String field named type.
     */
    public int getType() {
        return kind;
    }

    public void setType(int type) {
        this.kind = type;
    }

    public Bitmap getBitmap() {
        // The lookup runs on every call with the current url, so the result follows any later
        // setUrl or release.
        return ThumbnailLoader.getInstance().getThumbnail(url);
    }

    /**
     * Lets go of the item's video: its thumbnail is no longer looked up.
     */
    public void release() {
        url = null;
    }

    /**
     * setTitle stores into the field named type, and setSubtitle stores into the field named
     * bitmap.
     */
    public void setTitle(String title) {
        type = title;
    }

    public void setSubtitle(String subtitle) {
        bitmap = subtitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String urlPath) {
        this.url = urlPath;
    }

    public ImageItem() {
    }

    /**
     * Copies height, width, kind, timestamp, url and the title value through the setters.
     */
    public ImageItem copy() {
        ImageItem i = new ImageItem();
        i.setHeight(height);
        i.setWidth(width);
        i.setType(kind);
        i.setTimestamp(timestamp);
        i.setUrl(url);
        i.setTitle(type);
        return i;
    }

}
