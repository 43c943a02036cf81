package com.quaronia.tutulive.video;

import android.content.Context;

/**
 * What VideoPlayer needs to build its view: the context the view is made in, how the picture is
 * fitted into the container, and whether the screen stays on while the view plays.
 */
public class PlayerConfig {
    /**
     * AspectTextureView's mode 1: the whole picture is shown inside the view at its own ratio.
     */
    private static final int ASPECT_FIT = 1;

    private final Context context;
    private final int aspectMode;
    private final boolean keepScreenOn;

    public PlayerConfig(Context context) {
        this.context = context;
        this.aspectMode = ASPECT_FIT;
        this.keepScreenOn = true;
    }

    public Context getContext() {
        return context;
    }

    /**
     * One of AspectTextureView's modes (0 to 4).
     */
    public int getAspectMode() {
        return aspectMode;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }
}
