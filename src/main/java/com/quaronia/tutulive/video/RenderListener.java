package com.quaronia.tutulive.video;

import android.graphics.Bitmap;

/**
 * Callbacks of {@link VideoRenderer}. All of them run on the GL thread.
 */
public interface RenderListener {
    /**
     * The render surface got its size. The camera is opened or reopened from here so its preview
     * matches the surface.
     */
    void onRenderSizeChanged(int width, int height);

    /**
     * Called after every drawn frame with the OES filter's texture matrix. The listener latches
     * the next camera frame into the OES texture and writes its transform into stMatrix.
     */
    void onTransformUpdated(float[] stMatrix);

    /**
     * A frame read back after {@link VideoRenderer#captureFrame(int, int)}.
     */
    void onSnapshot(Bitmap bitmap);
}
