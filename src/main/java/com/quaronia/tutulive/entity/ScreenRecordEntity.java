package com.quaronia.tutulive.entity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

/**
 * The user's screen capture grant: the result of the system capture prompt and the manager that
 * turns it into a MediaProjection. The application keeps one, so later recordings and screenshots
 * skip the prompt.
 */
@TargetApi(21)
public class ScreenRecordEntity {
    private Intent intent;
    private int result;
    private MediaProjectionManager mediaProjectionManager;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The result code of the capture prompt; only Activity.RESULT_OK makes the grant valid.
     */
    public void setResult(int result) {
        this.result = result;
    }

    public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager) {
        this.mediaProjectionManager = mediaProjectionManager;
    }

    /**
     * True when the prompt was accepted and its data and the manager are both at hand.
     */
    public boolean isValid() {
        return result == Activity.RESULT_OK && intent != null && mediaProjectionManager != null;
    }

    /**
     * A new projection from the grant on each call, since callers stop theirs when done. Null
     * when the grant is not valid.
     */
    public MediaProjection getMediaProjection() {
        if (!isValid()) {
            return null;
        }
        return mediaProjectionManager.getMediaProjection(result, intent);
    }
}
