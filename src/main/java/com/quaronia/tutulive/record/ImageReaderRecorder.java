/*
 * Mirrors captured screen frames into an H.264 encoder and draws a watermark over them. prepare
 * builds an ImageReader and an encoder. getSurface hands the reader's surface to whatever renders
 * the screen, while the encoder keeps its own input surface. After start2, readerLoop runs on its
 * own thread: it takes the newest image from the reader, copies it into a bitmap, repaints it with
 * the watermark onto the encoder surface and calls drain for each frame. release advances the
 * host's phase, waits on lock for up to two seconds and then closes the reader, which lets
 * readerLoop exit because it runs only while that field is non-null.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.io.IOException;

/**
 * 获取Image重绘画面
 * @ClassName: ImageReaderRecorder
 */
@TargetApi(21)
public class ImageReaderRecorder extends AudioEncoderBase {
    /**
     * Frame size in pixels, used for the reader, the encoder format and the bitmap row math in
     * readerLoop.
     */
    private final int width, height;
    private ImageReader imageReader;
    private Surface surface;
    /**
     * Status bar height in pixels; readerLoop leaves this many rows at the top of each frame
     * undrawn.
     */
    private int topOffset;
    private int titleBarHeight;
    private Point watermarkPosition;//水印画在屏幕上的位置
    private Bitmap watermarkBitmap;


    /**
     * Registers for the EDIT phase with a zero time offset. watermarkPosition is read once from
     * TextViewUtil.screenSize, and if that is null readerLoop draws no watermark.
     */
    public ImageReaderRecorder(Activity activity, int width, int height) {
        super(EditPhase.EDIT);
        this.tag = "VideoRecordImageReader";
        this.width = width;
        this.height = height;
        this.topOffset = ViewUtils.getStatusBarHeight(activity.getWindow());
        titleBarHeight = ScreenUtils.dp2px(activity, 100);
        watermarkPosition = TextViewUtil.screenSize;
        setOffsetUs(0L);
    }

    /**
     * The watermark and reader are created before the encoder, so getSurface has a surface
     * even if encoder setup fails. The track and stream fields are reset so a prepared instance
     * starts fresh.
     */
    @Override
    public void prepare() {
        super.prepare();
        loadWatermark();
        createImageReader();

        trackIndex = -1;
        endOfStream = false;
        started = false;

        int colorFormat =
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        MediaCodecInfo mediaCodecInfo = MediaUtil.findEncoderForColorFormat("video/avc", colorFormat);
        if (mediaCodecInfo == null) {
            return;
        }
        // 1,000,000 bit/s at 30 frames per second with a key frame every 10 seconds, which is one
        // key frame per 300 frames.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", this.width, this.height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        try {
            encoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            Logger.error(this.tag, e.getMessage());
            return;
        }

        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The encoder reads from this surface and readerLoop draws onto it; outside producers get
        // the reader's surface instead.
        surface = encoder.createInputSurface();
        encoder.start();
    }


    @Override
    public void start2() {
        super.start2();
        // readerLoop stops on its own once running turns false or the reader has been closed.
        new Thread(readerLoop, this.tag).start();
    }

    @Override
    public void stop() {
        super.stop();

    }

    @Override
    public Surface getSurface() {
        // Returns the reader's surface, not the encoder input surface; it is null before prepare
        // and after release closes the reader.
        return imageReader == null ? null : imageReader.getSurface();
    }

    @Override
    int addTrack(MediaFormat format) {
        try {
            Logger.debug(this.tag, "addTrack");
            if (hostRef.get() != null) {
                if (hostRef.get().getVideoTrack() == -1) {
                    int index = hostRef.get().addTrack(format);
                    Logger.debug(this.tag, "addTrack, index:" + index);
                    hostRef.get().setVideoTrack(index);
                    return index;
                } else {
                    return hostRef.get().getVideoTrack();
                }
            }
            return -1;
        } catch (Exception e) {
            Logger.error(this.tag, e.getMessage());
        }
        return -1;
    }

    @Override
    public void release() {
        if (hostRef.get() != null) {
            // The host is moved on with the clock's next presentation time before the base release
            // runs.
            hostRef.get().advancePhase(EditPhase.EDIT, clock.nextPresentationTimeUs());
        }
        super.release();

        try {
            synchronized (lock) {
                // Waits up to 2000 ms for a notify on lock; the reader is closed only after wait
                // returns, not when it is interrupted.
                lock.wait(2000);
                closeImageReader();
            }
        } catch (InterruptedException e) {
            Logger.debug(tag, e.getMessage());
        }
    }

    @Override
    protected void signalEndOfInput() {

    }

    private Runnable readerLoop = new Runnable() {
        @Override
        public void run() {
            Bitmap bitmap = null;

            // Each pass sleeps 15 ms after its frame work, so frames are pulled at most about
            // every 15 ms.
            while (running && imageReader != null) {
                Image image = null;
                try {
                    // acquireLatestImage skips older queued images, and with a one-image reader no
                    // backlog builds up.
                    image = imageReader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        if (planes[0] != null) {
                            // The bitmap is sized once, from the first frame's strides. Example:
                            // width 1080, pixel stride 4 and row stride 4352 give rowPadding 32
                            // bytes, so the bitmap is 1080 + 8 = 1088 pixels wide and matches the
                            // buffer that copyPixelsFromBuffer copies.
                            if (bitmap == null) {
                                int pixelStride = planes[0].getPixelStride();
                                int rowPadding = planes[0].getRowStride() - pixelStride * width;
                                bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                            }
                            bitmap.copyPixelsFromBuffer(planes[0].getBuffer());

                            Paint paint = new Paint();
                            paint.setColor(0xff0000ff);

                            // Locking with null covers the whole encoder surface.
                            Canvas canvas = surface.lockCanvas(null);
                            // The crop rect with its top moved down by topOffset is both source
                            // and destination, so the frame is copied in place without the status
                            // bar strip.
                            Rect destRect = new Rect();
                            destRect.left = image.getCropRect().left;
                            destRect.top = image.getCropRect().top + topOffset;
                            destRect.right = image.getCropRect().right;
                            destRect.bottom = image.getCropRect().bottom;
                            canvas.drawBitmap(bitmap, destRect, destRect, paint);
                            if (watermarkPosition != null) {
                                canvas.drawBitmap(watermarkBitmap, watermarkPosition.x, watermarkPosition.y, paint);
                            }
                            surface.unlockCanvasAndPost(canvas);

                            Logger.debug(tag, "frameAvailableSoon");
                            // The base class drain runs once per posted frame.
                            drain();
                        }
                        image.close();
                    }

                    Thread.sleep(15);
                } catch (Exception e) {
                    Logger.error(tag, e.getMessage());
                    if (image != null) {
                        image.close();
                    }
                }
            }

            // Recycled only after the loop ends, because every pass reuses the same bitmap.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    };

    private void createImageReader() {
        // Closing first keeps a second prepare from leaving the earlier reader open.
        closeImageReader();
        // RGBA_8888 matches the four bytes per pixel of the ARGB_8888 bitmap that readerLoop
        // fills.
        imageReader = ImageReader.newInstance(this.width, this.height, PixelFormat.RGBA_8888, 1);
    }

    private void closeImageReader() {
        // The field is set to null only if close succeeds.
        if (imageReader != null) {
            try {
                imageReader.close();
                imageReader = null;
            } catch (Exception e) {
                Logger.error(tag, e.getMessage());
            }
        }
    }

    /**
     * Loads the watermark drawable through the application's resources; readerLoop draws it
     * unscaled at watermarkPosition.
     */
    private void loadWatermark() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        watermarkBitmap = BitmapFactory.decodeResource(DeeliveApplication.getInstance().getResources(), R.drawable.icon_watermark);
    }
}
