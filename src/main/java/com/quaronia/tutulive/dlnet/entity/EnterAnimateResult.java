package com.quaronia.tutulive.dlnet.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "entrance" animation of a VIP config: a banner that slides across the room when the user
 * enters. startY and height are percent of the screen height, the margins percent of the banner
 * height, and duration is in milliseconds.
 */
public class EnterAnimateResult extends AnimateBaseResult {
    private String background_url;
    private String image_url;
    private float startY;
    private float height;
    private float topMargin;
    private float bottomMargin;
    private long duration;

    public String getBackground_url() {
        return background_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public float getStartY() {
        return startY;
    }

    public float getHeight() {
        return height;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The background and the image, leaving out empty URLs.
     */
    @Override
    public List<String> getNeedCacheImage() {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(background_url)) {
            urls.add(background_url);
        }
        if (!TextUtils.isEmpty(image_url)) {
            urls.add(image_url);
        }
        return urls;
    }
}
