/*
 * Callback through which a video frame is delivered as a Bitmap.
 */
package com.quaronia.tutulive.video;

import android.graphics.Bitmap;

public interface FrameCallback {
    void onFrame(Bitmap bitmap);
}
