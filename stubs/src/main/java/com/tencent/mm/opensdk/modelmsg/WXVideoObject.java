/*
 * Stand-in for com.tencent.mm.opensdk.modelmsg.WXVideoObject from the WeChat open SDK, which no
 * registry serves.
 */
package com.tencent.mm.opensdk.modelmsg;

/**
 * A video given by its URL.
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    /**
     * The URL is required and may not pass 10 KB.
     */
    @Override
    public boolean checkArgs() {
        return videoUrl != null && !videoUrl.isEmpty() && videoUrl.length() <= 10240;
    }
}
