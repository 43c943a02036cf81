package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.video.filter.FilterGroup;
import com.quaronia.tutulive.video.filter.FlatOESFilter;

/**
 * The surface a video decoder renders into, and the drawing of each decoded frame through a
 * filter group. Frames arrive on a SurfaceTexture over the group's OES texture; awaitNewFrame and
 * drawFrame run on the thread whose EGL context owns that texture.
 */
@TargetApi(18)
public class FrameRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "FrameRenderer";
    /** How long awaitNewFrame waits for the decoder before giving up. */
    private static final long FRAME_TIMEOUT_MS = 2500;

    private final FilterGroup filterGroup;
    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    private final Object frameLock = new Object();
    private boolean frameAvailable;

    /**
     * @param textureId the OES texture of the group's OES filter; the group must be initialised
     */
    public FrameRenderer(FilterGroup filterGroup, int textureId) {
        this.filterGroup = filterGroup;
        this.textureId = textureId;
        // Without a Looper on this thread, frame callbacks arrive on the main thread, so they do
        // not wait for this thread, which blocks in awaitNewFrame.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Waits for the frame the decoder was just told to render, latches it into the OES texture and
     * hands its texture matrix to the OES filter.
     *
     * @throws RuntimeException when no frame comes within 2.5 seconds
     */
    public void awaitNewFrame() {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    frameLock.wait(remaining);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
        FlatOESFilter oesFilter = filterGroup.getOesFilter();
        if (oesFilter != null) {
            surfaceTexture.getTransformMatrix(oesFilter.getStMatrix());
        }
    }

    /**
     * Draws the latched frame through the filters into the current EGL surface.
     */
    public void drawFrame() {
        filterGroup.drawFrame(textureId);
    }

    /**
     * Frees the surface and the SurfaceTexture; the filter group stays with its owner.
     */
    public void release() {
        surface.release();
        surfaceTexture.release();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (frameAvailable) {
                Logger.error(TAG, "frame available before the previous one was drawn");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }
}
