/*
 * Part of the stand-in for Qiniu's PLDroidRTCStreaming SDK (not a class of the SDK): what the
 * stand-in draws in the GL views the SDK would render camera or remote video into.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Clears the view to black: the stand-in has no camera and receives no video.
 */
final class BlankRenderer implements GLSurfaceView.Renderer {
    /**
     * Gives the view a renderer, as the SDK does with the views handed to it. A view that already
     * has one keeps it.
     */
    static void attach(GLSurfaceView view) {
        if (view == null) {
            return;
        }
        try {
            view.setRenderer(new BlankRenderer());
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } catch (IllegalStateException alreadyRendering) {
            // The view was given a renderer before; leave it.
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
