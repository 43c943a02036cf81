/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow from Qiniu's PLDroidRTCStreaming
 * SDK, which ships as a jar download and no registry serves. Only the constructors,
 * setAbsoluteMixOverlayRect and getGLSurfaceView.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.view.View;

/**
 * A slot for one remote user's video: the GL view, and the view shown while a user is attached
 * (the GL view itself when none is given).
 */
public class RTCVideoWindow {
    private final View rootView;
    private final RTCSurfaceView surfaceView;
    private String attachedUserId;
    private int mixX;
    private int mixY;
    private int mixWidth;
    private int mixHeight;

    public RTCVideoWindow(View rootView, RTCSurfaceView surfaceView) {
        this.rootView = rootView;
        this.surfaceView = surfaceView;
    }

    public RTCVideoWindow(RTCSurfaceView surfaceView) {
        this(surfaceView, surfaceView);
    }

    /**
     * Where this user's picture goes in the mixed published stream, in encoded pixels.
     */
    public void setAbsoluteMixOverlayRect(int x, int y, int width, int height) {
        this.mixX = x;
        this.mixY = y;
        this.mixWidth = width;
        this.mixHeight = height;
    }

    public RTCSurfaceView getGLSurfaceView() {
        return surfaceView;
    }

    String getAttachedUserId() {
        return attachedUserId;
    }

    /**
     * Main thread only: shows the window for the user.
     */
    void attach(String userId) {
        attachedUserId = userId;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Main thread only: hides the window again.
     */
    void detach() {
        attachedUserId = null;
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }
}
