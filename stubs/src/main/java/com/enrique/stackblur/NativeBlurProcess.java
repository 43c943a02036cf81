// Stand-in for android-stackblur's NativeBlurProcess (com.enrique.stackblur), which no registry serves.
// Written from the app's call (util/BlurPostProcessor); plain Java instead of the library's native code.
package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a stack blur: every pixel becomes the average of its neighbours within the
 * radius, weighted by a tent that falls off linearly with the distance, first along the rows and
 * then along the columns. The tent is computed as two box averages in a row, so the cost does not
 * grow with the radius. Pixels beyond the edges count as copies of the edge pixel.
 *
 * <p>The library returns a blurred copy. This stand-in writes the result into the given bitmap when
 * it is mutable, which is what BlurPostProcessor relies on, and returns that same bitmap; an
 * immutable bitmap is copied first and the blurred copy is returned.
 */
public class NativeBlurProcess {

    /**
     * Blurs the bitmap by the radius in pixels (rounded; below 1 leaves it unchanged) and returns
     * the blurred bitmap.
     */
    public Bitmap blur(Bitmap original, float radius) {
        Bitmap target = original.isMutable() ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.round(radius);
        int width = target.getWidth();
        int height = target.getHeight();
        if (r < 1 || width == 0 || height == 0) {
            return target;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        target.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two boxes of r + 1 pixels, one leaning left and one right, make the tent from -r to r.
        int lean = r / 2;
        boxPass(pixels, buffer, width, height, lean, r - lean, true);
        boxPass(buffer, pixels, width, height, r - lean, lean, true);
        boxPass(pixels, buffer, width, height, lean, r - lean, false);
        boxPass(buffer, pixels, width, height, r - lean, lean, false);
        target.setPixels(pixels, 0, width, 0, 0, width, height);
        return target;
    }

    /**
     * Averages each pixel over the window from {@code before} pixels back to {@code after} pixels
     * ahead along rows (horizontal) or columns, keeping a running sum per channel.
     */
    private static void boxPass(int[] src, int[] dst, int width, int height, int before, int after, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int size = before + after + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0;
            int red = 0;
            int green = 0;
            int blue = 0;
            for (int k = -before; k <= after; k++) {
                int p = src[start + clamp(k, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                int half = size / 2;
                dst[start + i * step] = (((a + half) / size) << 24) | (((red + half) / size) << 16)
                        | (((green + half) / size) << 8) | ((blue + half) / size);
                int in = src[start + clamp(i + after + 1, length) * step];
                int out = src[start + clamp(i - before, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
