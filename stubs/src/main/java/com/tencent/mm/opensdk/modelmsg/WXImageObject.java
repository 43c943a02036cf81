/*
 * Stand-in for com.tencent.mm.opensdk.modelmsg.WXImageObject from the WeChat open SDK, which no
 * registry serves. Only the image-path form the app uses.
 */
package com.tencent.mm.opensdk.modelmsg;

import java.io.File;

/**
 * An image given by a local file.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    /**
     * The file must exist and hold at most 10 MB.
     */
    @Override
    public boolean checkArgs() {
        if (imagePath == null || imagePath.isEmpty()) {
            return false;
        }
        File file = new File(imagePath);
        return file.isFile() && file.length() <= 10 * 1024 * 1024;
    }
}
