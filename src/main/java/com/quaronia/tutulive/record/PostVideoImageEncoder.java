/*
 * Encodes a short closing clip from a numbered series of drawable images into H.264, after the
 * main recording phase. prepare takes the time offset from the host, starts BitmapLoader on its
 * own thread to decode frames into a bounded queue, and sets up an encoder whose input surface is
 * drawn on directly. start2 launches drawLoop. For durationSeconds of wall-clock time it takes the
 * next decoded frame or repeats the last one, scales it to the output size, posts it and calls
 * drain, then it calls stop. release recycles the held frame, releases the encoder surface and
 * clears the loader.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.util.BitmapUtil;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 收尾帧视频
 * @ClassName: PostVideoImageEncoder
 */
@TargetApi(18)
public class PostVideoImageEncoder extends AudioEncoderBase {
    private final int width, height;
    private int durationSeconds;
    /**
     * Caps how many images the loader requests; see isFinished.
     */
    private int maxFrameCount = 30;
    private final int totalFrames;
    private int frameOffset = 0;
    private Surface encodeSurface;
    /**
     * The most recently drawn frame, kept so it can be redrawn when no new one is ready. It is
     * recycled when replaced or on release.
     */
    private Bitmap lastBitmap;
    private BitmapLoader bitmapLoader;

    /**
     * Registers for the POST_EDIT phase; totalFrames assumes 30 frames per second, so it is 90 for
     * a 3-second clip.
     */
    public PostVideoImageEncoder(int width, int height, int durationSeconds) {
        super(EditPhase.POST_EDIT);
        this.tag = "PostVideoImageEnding";
        this.width = width;
        this.height = height;
        this.durationSeconds = durationSeconds;
        this.totalFrames = 30 * this.durationSeconds;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Without a host nothing is prepared, and start2 likewise does nothing.
        if (hostRef.get() == null) {
            return;
        }

        // Timestamps are offset by the host's current timestamp rather than starting from zero.
        setOffsetUs(hostRef.get().getTimestamp());

        // Decoding starts in prepare, before start2, so the draw loop finds frames already
        // queued.
        bitmapLoader = new BitmapLoader();
        new Thread(bitmapLoader, "BitmapLoaderThread").start();

        int colorFormat =
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

        MediaCodecInfo mediaCodecInfo = MediaUtil.findEncoderForColorFormat("video/avc", colorFormat);
        if (mediaCodecInfo == null) {
            return;
        }
        {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", this.width, this.height);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
            // 1,000,000 bit/s, 30 frames per second and a key frame every 10 seconds.
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

            try {
                encoder = MediaCodec.createEncoderByType("video/avc");
            } catch (IOException e) {
                Logger.error(this.tag, e.getMessage());
                return;
            }

            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // drawLoop draws onto this surface; getSurface returns null because no outside
            // producer feeds this encoder.
            encodeSurface = encoder.createInputSurface();
            encoder.start();
        }

    }

    @Override
    int addTrack(MediaFormat format) {
        try {
            if (hostRef.get() != null) {
                if (hostRef.get().getVideoTrack() == -1) {
                    int index = hostRef.get().addTrack(format);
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
    public void start2() {
        if (hostRef.get() == null) {
            return;
        }
        super.start2();
        // drawLoop runs on its own thread and calls stop itself when the duration is up.
        new Thread(drawLoop, this.tag + "Thread").start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void release() {
        super.release();

        if (lastBitmap != null) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        if (encodeSurface != null) {
            encodeSurface.release();
            encodeSurface = null;
        }
        if (bitmapLoader != null) {
            // clearFrames also sets the loader's running flag to false, so its thread leaves its
            // loop at the next check.
            bitmapLoader.clearFrames();
            bitmapLoader = null;
        }
    }

    @Override
    protected void signalEndOfInput() {
        // The encoder takes its input from a surface, so end of stream is signalled with
        // signalEndOfInputStream rather than a flagged input buffer.
        encoder.signalEndOfInputStream();
        endOfStream = true;
    }

    Runnable drawLoop = new Runnable() {
        @Override
        public void run() {
            if (hostRef.get() == null) {
                return;
            }
            long startTime = System.currentTimeMillis();
            // Elapsed wall-clock time, not frame count, ends the loop; for 3 seconds it stops once
            // more than 3000 ms have passed.
            long durationTime = durationSeconds * 1000;
            while (true) {
                long curTime = System.currentTimeMillis();
                if (curTime - startTime > durationTime) {
                    break;
                }

                Logger.debug(tag, "time: " + (System.currentTimeMillis() - startTime));
                Bitmap bitmap = null;
                try {
                    // Waits at most 10 ms for a decoded frame. Null means none arrived in time or
                    // the loader is finished.
                    bitmap = bitmapLoader.takeBitmap(10);
                    Logger.debug(tag, "");
                } catch (InterruptedException e) {
                    Logger.error(tag, e.getMessage());
                }

                // Nothing is drawn until the first frame arrives; after that, a missing frame
                // makes lastBitmap repeat.
                if (bitmap != null || lastBitmap != null) {
                    try {
                        if (bitmap == null) {
                            bitmap = lastBitmap;
                        } else {
                            // A new frame replaces the old one, so the previous bitmap is recycled
                            // before lastBitmap is overwritten.
                            if (lastBitmap != null)
                                lastBitmap.recycle();
                        }

                        Canvas canvas = encodeSurface.lockCanvas(null);
                        Paint paint = new Paint();
                        paint.setColor(0xff0000ff);
                        // Scales the whole source bitmap to the full width by height output.
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
                        encodeSurface.unlockCanvasAndPost(canvas);
                        drain();
                        lastBitmap = bitmap;
                    } catch (Exception e) {
                        Logger.error(tag, e.getMessage());
                    }
                }

                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    Logger.error(tag, e.getMessage());
                }
            }

            stop();
        }
    };

    /**
     * Decodes the numbered ending images on its own thread and hands them to drawLoop through
     * frameQueue. pendingCount tracks how many wait there, so decoding pauses while four are
     * queued.
     */
    class BitmapLoader implements Runnable {
        private final LinkedBlockingQueue<Bitmap> frameQueue = new LinkedBlockingQueue<>();
        private AtomicInteger pendingCount = new AtomicInteger(0);
        private boolean running = false;
        private int generatedCount = 0;

        public BitmapLoader() {
        }


        /**
         * Once the loader has requested its last image, this returns null without polling, even if
         * frames are still queued.
         */
        public Bitmap takeBitmap(long timeout) throws InterruptedException {
            if (isFinished()) {
                return null;
            }

            Bitmap bitmap = frameQueue.poll(timeout, TimeUnit.MILLISECONDS);
            if (bitmap != null) {
                pendingCount.decrementAndGet();
            }
            return bitmap;
        }

        /**
         * Recycles and removes any frames that drawLoop never took.
         */
        public void clearFrames() {
            running = false;
            for (Bitmap bitmap : frameQueue) {
                bitmap.recycle();
            }
            frameQueue.clear();
        }

        /**
         * True after more than maxFrameCount requests; with 30, that is after the 31st request.
         */
        private boolean isFinished() {
            return generatedCount > maxFrameCount;
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                if (isFinished()) {
                    break;
                }

                // keep at most 4 decoded frames waiting in the queue
                if (pendingCount.get() < 4) {
                    // Incremented before decoding, so images are requested as rec_ending1,
                    // rec_ending2 and so on up to rec_ending31.
                    generatedCount++;
                    Bitmap bitmap = BitmapUtil.decodeSampled(DeeliveApplication.getInstance().getResources(), loadEndingResource(generatedCount), width, height);
                    // A failed decode still counts toward generatedCount but adds nothing to the
                    // queue.
                    if (bitmap != null) {
                        frameQueue.offer(bitmap);
                        pendingCount.incrementAndGet();
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Logger.error(tag, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Looks up a drawable by name in the app package; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int loadEndingResource(int index) {
        String resName = "rec_ending" + index;
        int resourceID = DeeliveApplication.getInstance().getResources().getIdentifier(resName, "drawable", DeeliveApplication.getInstance().getPackageName());
        return resourceID;
    }
}
