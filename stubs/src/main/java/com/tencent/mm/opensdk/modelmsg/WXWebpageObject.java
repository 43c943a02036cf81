/*
 * Stand-in for com.tencent.mm.opensdk.modelmsg.WXWebpageObject from the WeChat open SDK, which no
 * registry serves.
 */
package com.tencent.mm.opensdk.modelmsg;

/**
 * A link to a web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    /**
     * The URL is required and may not pass 10 KB.
     */
    @Override
    public boolean checkArgs() {
        return webpageUrl != null && !webpageUrl.isEmpty() && webpageUrl.length() <= 10240;
    }
}
