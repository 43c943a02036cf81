/*
 * Recolours a bitmap by giving every pixel whose RGB is exactly f4 f4 f4 the heart colour at full
 * opacity. All other pixels are copied unchanged into a new ARGB_8888 bitmap, and the source
 * bitmap is never modified.
 */
package com.quaronia.tutulive.util;

import android.graphics.Bitmap;

import com.quaronia.tutulive.entity.HeartColor;

public class BitmapTinter {
    public Bitmap bitmap;

    public BitmapTinter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Fills the array row by row with a stride equal to the width, so pixel (w, h) sits at index h
     * * width + w.
     */
    private int[] readPixels(int[] pixels) {
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());

        return pixels;
    }

    private Bitmap createBitmapFrom(int[] pixels, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        return bmp;
    }

    /**
     * A null colour returns the same bitmap object, not a copy.
     */
    public Bitmap recolor(HeartColor heartColor) {
        if (heartColor == null) {
            return bitmap;
        }

        int[] origin = new int[getWidth() * getHeight()];
        int[] tinted = new int[getWidth() * getHeight()];

        readPixels(origin);

        for (int h = 0; h < getHeight(); h++) {
            for (int w = 0; w < getWidth(); w++) {
                if (origin[h * getWidth() + w] != 0) {
                    // The signed shift makes a negative for alpha 0x80 or above, but shifting it
                    // back left by 24 restores the same byte. For example, 0xFFF4F4F4 gives a =
                    // -1, and -1 << 24 is 0xFF000000.
                    int a = (origin[h * getWidth() + w] & 0xff000000) >> 24;
                    int r = (origin[h * getWidth() + w] & 0x00ff0000) >> 16;
                    int g = (origin[h * getWidth() + w] & 0x0000ff00) >> 8;
                    int b = origin[h * getWidth() + w] & 0x000000ff;

                    // Light grey pixels are replaced by the opaque heart colour.
                    if (r == 0xf4 && g == 0xf4 && b == 0xf4) {
                        r = heartColor.R;
                        g = heartColor.G;
                        b = heartColor.B;
                        a = 0xff;
                    }

                    tinted[h * getWidth() + w] = a << 24 | r << 16 | g << 8 | b;
                } else {
                    // Only a pixel equal to 0, fully transparent black, takes this branch.
                    tinted[h * getWidth() + w] = origin[h * getWidth() + w];
                }
            }
        }

        Bitmap newBmp = createBitmapFrom(tinted, getWidth(), getHeight());

        return newBmp;
    }
}
