/*
 * Supplies Bitmap frames by index, with their width, height and frame count.
 */
package com.quaronia.tutulive.util;

import android.graphics.Bitmap;

public interface ThumbnailSource {

    Bitmap getFrame(int pos);

    int getWidth();

    int getHeight();

    int getFrameCount();

}
