// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no registry serves.
// Written from the app's calls (fragment/CropCoverFragment); it carries only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image with a crop window over it. The user moves the window by dragging inside it and
 * resizes it by dragging a corner; with a fixed aspect ratio it keeps that ratio. The window
 * always stays inside the image. With auto-zoom on, the image is zoomed (up to the max zoom) after
 * each gesture so that a small window fills about two thirds of the view, and zoomed back out as
 * the window grows.
 *
 * <p>setImageUriAsync decodes the image (sampled down to at most 2048 px a side, turned upright by
 * its EXIF orientation) on a worker thread; saveCroppedImageAsync cuts the window out of it, writes
 * it as JPEG (quality 90) to the Uri on a worker thread and reports to the listener on the main thread.
 */
public class CropImageView extends View {

    /** Shape of the crop window; the cropped image itself is always the rectangle. */
    public enum CropShape {
        RECTANGLE
    }

    /** Told on the main thread when saveCroppedImageAsync is done. */
    public interface OnCropImageCompleteListener {

        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of saveCroppedImageAsync. */
    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** True when the crop was written; false with the error kept otherwise. */
        public boolean isSuccessful() {
            return error == null;
        }

        /** Where the cropped image was written, or null when no Uri was given or saving failed. */
        public Uri getUri() {
            return uri;
        }
    }

    private static final int MAX_DECODE_SIZE = 2048;
    private static final float AUTO_ZOOM_FILL = 0.65f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;
    /** Crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private boolean autoZoomEnabled = true;
    private int maxZoom = 4;
    private float zoom = 1f;
    /** Bitmap point shown at the view centre while zoomed. */
    private float focusX;
    private float focusY;
    private CropShape cropShape = CropShape.RECTANGLE;
    private OnCropImageCompleteListener completeListener;
    /** Counts loads, so a slow earlier load does not replace a later one. */
    private int loadId;

    /** 0 none, 1 moving, 2 resizing. */
    private int touchMode;
    /** Bitmap coordinates of the corner that stays put while resizing. */
    private float anchorX;
    private float anchorY;
    /** Side of the anchor the grabbed corner is on: 1 right/below, -1 left/above. */
    private int dirX;
    private int dirY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.argb(170, 255, 255, 255));
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Sets the window's width:height ratio and fixes it; the window is reset to the largest fit. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixAspectRatio = true;
        resetCropRect();
    }

    /** Whether the window keeps the aspect ratio while resizing. */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        if (this.fixAspectRatio != fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            resetCropRect();
        }
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
        if (!autoZoomEnabled) {
            zoom = 1f;
        }
        applyAutoZoom();
    }

    /** Largest zoom auto-zoom may use, as a multiple of the fitted image size. */
    public void setMaxZoom(int maxZoom) {
        if (maxZoom > 0) {
            this.maxZoom = maxZoom;
            applyAutoZoom();
        }
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    /** Loads the image from the Uri on a worker thread; null clears the view. */
    public void setImageUriAsync(final Uri uri) {
        final int id = ++loadId;
        if (uri == null) {
            setBitmap(null);
            return;
        }
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(context, uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == loadId) {
                            setBitmap(decoded);
                        }
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    /**
     * Crops the window out of the loaded image and writes it to the Uri on a worker thread, then
     * tells the listener. With no Uri nothing is written and the result has no Uri; with no image
     * loaded the result is a failure.
     */
    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap source = bitmap;
        final RectF rect = new RectF(cropRect);
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri written = null;
                Exception error = null;
                try {
                    if (source == null) {
                        throw new IllegalStateException("No image loaded");
                    }
                    int left = Math.max(0, Math.round(rect.left));
                    int top = Math.max(0, Math.round(rect.top));
                    int width = Math.min(source.getWidth() - left, Math.round(rect.width()));
                    int height = Math.min(source.getHeight() - top, Math.round(rect.height()));
                    if (width <= 0 || height <= 0) {
                        throw new IllegalStateException("Empty crop window");
                    }
                    Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
                    if (saveUri != null) {
                        OutputStream out = context.getContentResolver().openOutputStream(saveUri);
                        if (out == null) {
                            throw new IOException("Cannot write " + saveUri);
                        }
                        try {
                            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                throw new IOException("Cannot encode the cropped image");
                            }
                        } finally {
                            out.close();
                        }
                        written = saveUri;
                    }
                    if (cropped != source) {
                        cropped.recycle();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(written, error);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completeListener != null) {
                            completeListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }, "CropImageView-save").start();
    }

    // ------------------------------------------------------------------ loading

    /** Decodes the Uri sampled to at most MAX_DECODE_SIZE a side and turned upright; null on failure. */
    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIZE
                    || bounds.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                decoded = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (decoded == null) {
                return null;
            }
            int degrees = readRotation(context, uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                if (rotated != decoded) {
                    decoded.recycle();
                }
                decoded = rotated;
            }
            return decoded;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Rotation from the image's EXIF orientation; 0 when it has none or it cannot be read. */
    private static int readRotation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return 0;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                exif = new ExifInterface(uri.getPath());
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        zoom = 1f;
        resetCropRect();
    }

    /** The largest window of the ratio (or the whole image when free), centred in the image. */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
        } else {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixAspectRatio) {
                float ratio = aspectRatioX / (float) aspectRatioY;
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            float left = (bitmap.getWidth() - width) / 2f;
            float top = (bitmap.getHeight() - height) / 2f;
            cropRect.set(left, top, left + width, top + height);
            focusX = bitmap.getWidth() / 2f;
            focusY = bitmap.getHeight() / 2f;
        }
        applyAutoZoom();
        invalidate();
    }

    // ------------------------------------------------------------------ display

    /** Scale from bitmap pixels to view pixels at zoom 1 (the image fitted inside the view). */
    private float fitScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private Matrix imageMatrix() {
        Matrix matrix = new Matrix();
        float scale = fitScale() * zoom;
        matrix.postTranslate(-focusX, -focusY);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }

    /**
     * Picks the zoom that makes the window fill AUTO_ZOOM_FILL of the view (never below 1 nor above
     * the max zoom) and centres the view on the window, keeping the image over the view where it can.
     */
    private void applyAutoZoom() {
        if (bitmap == null || cropRect.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (autoZoomEnabled) {
            float fit = fitScale();
            float wanted = AUTO_ZOOM_FILL * Math.min(getWidth() / (cropRect.width() * fit),
                    getHeight() / (cropRect.height() * fit));
            zoom = Math.max(1f, Math.min(maxZoom, wanted));
        }
        float scale = fitScale() * zoom;
        focusX = clampFocus(cropRect.centerX(), bitmap.getWidth(), getWidth() / scale);
        focusY = clampFocus(cropRect.centerY(), bitmap.getHeight(), getHeight() / scale);
        invalidate();
    }

    /** Keeps the visible span inside the image; an image smaller than the view stays centred. */
    private static float clampFocus(float wanted, float imageSize, float visibleSize) {
        if (visibleSize >= imageSize) {
            return imageSize / 2f;
        }
        return Math.max(visibleSize / 2f, Math.min(imageSize - visibleSize / 2f, wanted));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyAutoZoom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = imageMatrix();
        canvas.drawBitmap(bitmap, matrix, imagePaint);
        RectF window = new RectF(cropRect);
        matrix.mapRect(window);
        // Shade everything but the window.
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(window, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    // ------------------------------------------------------------------ gestures

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) {
            return false;
        }
        float scale = fitScale() * zoom;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF window = new RectF(cropRect);
                Matrix matrix = imageMatrix();
                matrix.mapRect(window);
                float x = event.getX();
                float y = event.getY();
                float touchRadius = 24 * getResources().getDisplayMetrics().density;
                touchMode = 0;
                // A corner grabs the window for resizing; the opposite corner stays put.
                float[][] corners = {{window.left, window.top}, {window.right, window.top},
                        {window.left, window.bottom}, {window.right, window.bottom}};
                for (int i = 0; i < corners.length; i++) {
                    if (Math.abs(x - corners[i][0]) <= touchRadius && Math.abs(y - corners[i][1]) <= touchRadius) {
                        touchMode = 2;
                        anchorX = (i % 2 == 0) ? cropRect.right : cropRect.left;
                        anchorY = (i < 2) ? cropRect.bottom : cropRect.top;
                        dirX = (i % 2 == 0) ? -1 : 1;
                        dirY = (i < 2) ? -1 : 1;
                        break;
                    }
                }
                if (touchMode == 0 && window.contains(x, y)) {
                    touchMode = 1;
                }
                lastX = x;
                lastY = y;
                if (touchMode != 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    moveWindow((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                } else if (touchMode == 2) {
                    float[] point = {event.getX(), event.getY()};
                    Matrix inverse = new Matrix();
                    imageMatrix().invert(inverse);
                    inverse.mapPoints(point);
                    resizeWindow(point[0], point[1]);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchMode != 0) {
                    touchMode = 0;
                    applyAutoZoom();
                }
                return true;
        }
        return true;
    }

    private void moveWindow(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
        dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the grabbed corner towards (x, y) in bitmap pixels. The corner stays on its side of
     * the anchor, inside the image, and the window keeps a minimum size of about 40 view pixels.
     */
    private void resizeWindow(float x, float y) {
        float maxWidth = dirX > 0 ? bitmap.getWidth() - anchorX : anchorX;
        float maxHeight = dirY > 0 ? bitmap.getHeight() - anchorY : anchorY;
        float minSize = Math.min(40 / (fitScale() * zoom), Math.min(maxWidth, maxHeight));
        float width = Math.max(minSize, Math.min((x - anchorX) * dirX, maxWidth));
        float height = Math.max(minSize, Math.min((y - anchorY) * dirY, maxHeight));
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            // Follow the larger of the two movements, then shrink to fit the image.
            if (width / height > ratio) {
                height = width / ratio;
            } else {
                width = height * ratio;
            }
            if (width > maxWidth) {
                width = maxWidth;
                height = width / ratio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        float left = dirX < 0 ? anchorX - width : anchorX;
        float top = dirY < 0 ? anchorY - height : anchorY;
        cropRect.set(left, top, left + width, top + height);
    }
}
