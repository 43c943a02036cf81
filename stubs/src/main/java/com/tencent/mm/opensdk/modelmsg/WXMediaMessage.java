/*
 * Stand-in for com.tencent.mm.opensdk.modelmsg.WXMediaMessage from the WeChat open SDK, which no
 * registry serves.
 */
package com.tencent.mm.opensdk.modelmsg;

/**
 * A shared message: title, description, a thumbnail and one media object.
 */
public final class WXMediaMessage {
    /**
     * The content of a message: a web page, an image, a video...
     */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    /**
     * JPEG or PNG bytes, at most 32 KB.
     */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The SDK's limits: thumbnail 32 KB, title 512 and description 1024 characters, and a valid
     * media object.
     */
    boolean checkArgs() {
        if (thumbData != null && thumbData.length > 32768) {
            return false;
        }
        if ((title != null && title.length() > 512) || (description != null && description.length() > 1024)) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }
}
