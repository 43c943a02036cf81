package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quaronia.tutulive.util.ThumbnailSource;

/**
 * Draws a video's thumbnails side by side, frame i at x = i × frame width. Only the frames inside
 * the visible part are asked for; a frame not decoded yet leaves a gap until the source
 * invalidates this view.
 */
public class LinearBitmapContainer extends View {
    private ThumbnailSource frameSource;
    private final Rect clip = new Rect();
    private final Rect dst = new Rect();

    public LinearBitmapContainer(Context context) {
        super(context);
    }

    public LinearBitmapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearBitmapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrameRetriever(ThumbnailSource source) {
        this.frameSource = source;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameSource == null || frameSource.getWidth() <= 0 || frameSource.getFrameCount() <= 0) {
            return;
        }
        int frameWidth = frameSource.getWidth();
        int frameHeight = getHeight() > 0 ? getHeight() : frameSource.getHeight();
        // The clip is the part a scrolling parent shows, so off-screen frames are not decoded.
        if (!canvas.getClipBounds(clip)) {
            clip.set(0, 0, getWidth(), getHeight());
        }
        int first = Math.max(0, clip.left / frameWidth);
        int last = Math.min(frameSource.getFrameCount() - 1, clip.right / frameWidth);
        for (int i = first; i <= last; i++) {
            Bitmap frame = frameSource.getFrame(i);
            if (frame == null || frame.isRecycled()) {
                continue;
            }
            dst.set(i * frameWidth, 0, (i + 1) * frameWidth, frameHeight);
            canvas.drawBitmap(frame, null, dst, null);
        }
    }

    /**
     * A tapped frame.
     */
    public interface OnFrameClickListener {
        void onFrameClick(Bitmap bitmap);
    }
}
