/*
 * Combines encoded video and audio samples into one MP4 file through MediaMuxer. At most one video
 * encoder and one audio encoder are registered with addEncoder, and start, stop and release are
 * passed on to them. Each encoder adds its track with addTrack and then calls onEncoderStarted.
 * The muxer starts only once every registered encoder has reported. onEncoderStopped counts down
 * and stops and releases the muxer after the last encoder stops.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import com.quaronia.tutulive.util.ViewUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 此类用于作为video、audio编码后数据的混合器
 * encoder只管编码
 * encoder添加到muxer中后muxer将在合适的时机启动encoder，同时关闭encoder
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoMuxer {
    private final MediaMuxer muxer;
    private String outputPath;
    private int startedTrackCount;
    private int encoderCount;
    private boolean started;

    private MediaEncoder videoEncoder;
    private MediaEncoder audioEncoder;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public VideoMuxer(String extension/* .mp4 */, String directory) throws IOException {
        if (TextUtils.isEmpty(extension)) extension = ".mp4";
        try {
            this.outputPath = directory + "/" + ViewUtils.currentTimestamp() + extension;
        } catch (final NullPointerException e) {
            throw new RuntimeException("This app has no permission of writing external storage");
        }
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        startedTrackCount = 0;
        encoderCount = 0;
        started = false;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void start() throws IOException {
        if (videoEncoder != null)
            videoEncoder.start();
        if (audioEncoder != null)
            audioEncoder.start();
    }

    public void stop() {
        if (videoEncoder != null)
            videoEncoder.stop();
        if (audioEncoder != null)
            audioEncoder.stop();
    }

    public void release() {
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * encoderCount is recomputed from the two slots, so it is always 0, 1 or 2. Adding a second
     * encoder of the same kind, or an encoder of any other type, throws.
     */
    void addEncoder(final MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            if (videoEncoder != null)
                throw new IllegalArgumentException("Video encoder already added.");
            videoEncoder = encoder;
        } else if (encoder instanceof AudioEncoder) {
            if (audioEncoder != null)
                throw new IllegalArgumentException("Video encoder already added.");
            audioEncoder = encoder;
        } else
            throw new IllegalArgumentException("unsupported encoder");
        encoderCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    /**
     * 当有编码器开始时调用此方法，
     * 如果应当开始混合了则返回true，
     * 否则返回false
     */
    synchronized boolean onEncoderStarted() {
        // With two encoders, the first call moves the count to 1 and returns false. The second
        // call reaches 2, starts the muxer, sets started and wakes threads waiting on this object;
        // later calls keep returning true.
        startedTrackCount++;
        if ((encoderCount > 0) && (startedTrackCount == encoderCount)) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return started;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized void onEncoderStopped() {
        // The muxer is stopped and released when the count falls to zero or below, so with two
        // encoders it closes only after both have stopped.
        startedTrackCount--;
        if ((encoderCount > 0) && (startedTrackCount <= 0)) {
            muxer.stop();
            muxer.release();
            started = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized int addTrack(final MediaFormat format) {
        // MediaMuxer tracks must be added before the muxer starts, so adding a track once started
        // throws.
        if (started) throw new IllegalStateException("muxer already started");
        return muxer.addTrack(format);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        if (startedTrackCount > 0)
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }
}
