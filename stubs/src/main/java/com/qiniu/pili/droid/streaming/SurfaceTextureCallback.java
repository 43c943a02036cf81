/*
 * Stand-in for com.qiniu.pili.droid.streaming.SurfaceTextureCallback from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Lets the app process camera frames on the GL thread.
 */
public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    /**
     * Returns the texture to encode (texId itself when the frame is left as it is).
     */
    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
