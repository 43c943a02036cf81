/*
 * Re-encodes an input video into an MPEG-4 file, optionally trimmed to a time range, passing every
 * decoded video frame through a filter group and re-encoding the AAC audio, which comes from the
 * input file or from a raw resource in the app. transcode() runs on the caller's thread. It opens
 * the muxer and extractors, builds the encoder formats, seeks when a range is set, starts one
 * worker thread per enabled track, then polls until each enabled track's finished flag is set. The
 * video worker feeds samples to an AVC decoder that renders into the FrameRenderer surface, and
 * each frame is drawn through EGL into the encoder's input surface. The audio worker copies
 * decoded PCM from decoder output buffers into AAC encoder input buffers. Both workers share the
 * muxer: each calls setupMuxer once its encoder reports an output format, and the muxer starts
 * only when every enabled track's format is known.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.record.MediaUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.video.filter.FilterGroup;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频的解码与编码。
 */
@TargetApi(18)
public class VideoDecodeEncoder {

    private final String TAG = "VideoDecodeEncoder";

    /**
     * Owns the surface the video decoder renders into and draws each decoded frame through the
     * filter group; created in configureDecoder and released in transcode's cleanup.
     */
    private FrameRenderer frameRenderer;
    /**
     * EGL context and window surface wrapping the video encoder's input surface; they are made
     * current on the video worker thread, so the GL drawing in that loop goes to the encoder.
     */
    private EglCore eglCore;
    private EglCore.EglSurface eglSurface;
    private MediaExtractor videoExtractor; // 视频分离器
    private MediaExtractor audioExtractor; // 音频分离器

    private MediaCodec videoDecoder; // 视频解码器
    private MediaCodec videoEncoder; // 视频编码器
    private MediaCodec audioDecoder; // 音频解码器
    private MediaCodec audioEncoder; // 音频编码器

    private MediaMuxer muxer; // 混合器

    private String inputPath; // 输入视频路径
    private String outputPath; // 输出视频路径
    private boolean videoEnabled; // 是否启用视频
    private boolean audioEnabled; // 是否启用音频

    // 视频循环标志位
    private boolean videoInputDone = false;
    /**
     * Set when the decoder emits end of stream and the encoder has been told its input ended;
     * videoFinished comes later, when the encoder's own end of stream is seen, on failure, or on
     * cancel.
     */
    private boolean videoOutputDone = false;
    /**
     * transcode() waits on this flag, and cancel() and the video failure paths also set it.
     */
    private boolean videoFinished = false; // 解码与编码 完成标志位

    // 音频循环标志位
    private boolean audioInputDone = false;
    private boolean audioOutputDone = false;
    private boolean audioFinished = false; // 解码与编码 完成标志位

    private int videoWidth; // 视频宽度
    private int videoHeight; // 视频高度
    /**
     * Read from the video track format and used by getProgress when no range is set.
     */
    private long durationUs; // 时长

    /**
     * Encoder input format built in transcode(); handed to configureEncoder on the worker thread.
     */
    private MediaFormat videoEncoderFormat;
    /**
     * Source track format, passed to the decoder as-is so it gets the stream's codec data.
     */
    private MediaFormat videoTrackFormat;
    /**
     * Format the video encoder reports once it starts producing output; setupMuxer needs it before
     * the video track can be added.
     */
    private MediaFormat videoOutputFormat = null;

    /**
     * Format the audio encoder reports; setupMuxer waits for it whenever audio is enabled.
     */
    private MediaFormat audioOutputFormat = null;

    /**
     * Sample time of the first sample each extractor returns, -1 until then; it is subtracted from
     * every later sample time so output timestamps start near zero.
     */
    private long videoStartPtsUs = -1;
    private long audioStartPtsUs = -1;
    /**
     * Muxer track indexes, -1 until setupMuxer adds the tracks; a non-negative value at an encoder
     * format change is treated as a second format change and ends that track.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    /**
     * Set by setupMuxer after muxer.start(); the worker that reaches setupMuxer first waits on it
     * before writing, and cleanup releases the muxer only if it is set.
     */
    private boolean muxerStarted = false;

    private final int timeoutUs = 10000; // 超时时长 10ms
    private Context context;
    /**
     * -1 means audio is read from inputPath; any other value is a raw resource id in this app's
     * package, opened by createAudioExtractor.
     */
    private int resourceId;

    /**
     * Trim range in source microseconds; -1 in both means the whole file, and the range checks
     * require both bounds to be other than -1.
     */
    private long startTimeUs;
    private long endTimeUs;

    /**
     * Rotation metadata of the input, 0 when unreadable; used only to swap the encoder's width and
     * height.
     */
    private int rotation;

    /**
     * Set by cancel(); makes transcode() release the callback and delete the output instead of
     * reporting success.
     */
    private boolean cancelled;

    private VideoControl callback;
    private FilterGroup filterGroup;
    /**
     * OES texture id taken from the filter group after init and handed to FrameRenderer.
     */
    private int filterTextureId;

    /**
     * Reads the rotation metadata once; any exception while reading or parsing it, including a
     * missing value, leaves rotation at 0. Both tracks start enabled, so a caller disables one
     * before starting.
     */
    public VideoDecodeEncoder(Context context,
                              String inputPath,
                              String outputPath) {
        this.context = context;
        this.inputPath = inputPath;
        this.resourceId = -1;
        this.outputPath = outputPath;
        try {
            this.rotation = Integer.valueOf(ViewUtils.getVideoMetadata(inputPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            this.rotation = 0;
        }
        setAudioEnabled(true);
        setVideoEnabled(true);
    }

    /**
     * Must be set before starting to take effect, since createAudioExtractor reads it inside
     * transcode().
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * 设置回调
     */
    public void setCallback(VideoControl callback) {
        this.callback = callback;
    }

    /**
     * 设置音频开启标志
     */
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * 设置视频开启标志
     */
    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    /**
     * 执行 拷贝视频。
     */
    public void start4(FilterGroup filterGroup) {
        // Both bounds at -1 mean no range, so transcode skips the seek and the end-time checks,
        // and getProgress divides by the full duration. Blocks the calling thread until both
        // workers finish.
        startTimeUs = endTimeUs = -1;
        this.filterGroup = filterGroup;
        transcode();
    }

    /**
     * Blocks the caller until the workers finish. A seek happens only when startTimeUs > 0.
     * Example: startRange(2000000, 7000000, g) seeks near 2 s and stops feeding each decoder at
     * the first sample later than 7 s.
     */
    public void startRange(long startTimeUs, long endTimeUs, FilterGroup filterGroup) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.filterGroup = filterGroup;
        transcode();
    }

    /**
     * Meant to be called from another thread while transcode() is blocked: forcing the finished
     * flags ends each worker's loop at its next check and ends transcode's wait, which then calls
     * callback.release() and deletes the output file.
     */
    public void cancel() {
        cancelled = true;
        if (videoEnabled && !videoFinished) {
            videoFinished = true;
        }
        if (audioEnabled && !audioFinished) {
            audioFinished = true;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * 转码。
     */
    private void transcode() {
        // The muxer is created first; if the output cannot be opened, the callback's stop() is
        // called and only the cleanup in finally runs.
        try {
            muxer = createMuxer();
            if (muxer == null) {
                if (callback != null) {
                    callback.stop();
                }
                return;
            }

            // 视频处理
            if (videoEnabled) {
                videoExtractor = createVideoExtractor();
                // Only an AVC track is looked up, and the encoder output is AVC as well.
                int videoInputTrack = MediaUtil.findTrackByMime(videoExtractor, "video/avc");
                videoExtractor.selectTrack(videoInputTrack);

                videoTrackFormat = videoExtractor.getTrackFormat(videoInputTrack);
                videoWidth = videoTrackFormat.getInteger(MediaFormat.KEY_WIDTH);
                videoHeight = videoTrackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                durationUs = videoTrackFormat.getLong(MediaFormat.KEY_DURATION);
                // For a 90 or 270 rotation with a landscape stored frame, the sizes are swapped to
                // the displayed orientation: 1920x1080 with rotation 90 becomes a 1080x1920
                // encoder, and the same swapped sizes reach the filter group through
                // configureDecoder.
                if ((rotation == 90 || rotation == 270) && videoWidth > videoHeight) {
                    int t = videoWidth;
                    videoWidth = videoHeight;
                    videoHeight = t;
                }
                videoEncoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                        videoWidth, videoHeight);
                // COLOR_FormatSurface makes the encoder take frames from an input surface, created
                // in configureEncoder, instead of from byte buffers.
                videoEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                videoEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, computeBitrate(videoWidth, videoHeight));
                // Fixed 25 fps target with a key frame every second.
                videoEncoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
                videoEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                // Seeks only for a set range starting after zero; video goes to the closest sync
                // frame and audio to the previous one, so decoding begins on a sync frame and the
                // first sample read sets the time base.
                if (startTimeUs != -1 && endTimeUs != -1 && startTimeUs > 0) {
                    videoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                // The video codecs are created on this worker thread, not here, so that the EGL
                // context is current on the thread that draws.
                new Thread(videoRunnable, "VideoWorker").start();
            }


            if (audioEnabled) {
                // 音频处理，只用audio extractor
                audioExtractor = createAudioExtractor();
                // A missing AAC track (-1) turns audio off instead of failing, so setupMuxer adds
                // only the video track and the wait loop below ignores audio.
                int audioInputTrack = MediaUtil.findTrackByMime(audioExtractor, MediaFormat.MIMETYPE_AUDIO_AAC);
                if (audioInputTrack != -1) {
                    audioExtractor.selectTrack(audioInputTrack);
                    MediaFormat inputFormat = audioExtractor.getTrackFormat(audioInputTrack);

                    // The encoder format copies the source's properties, falling back to mono, AAC
                    // LC, 44100 Hz and 128*1024 = 131072 bits/s when a key is absent.
                    String mime = inputFormat.containsKey(MediaFormat.KEY_MIME) ? inputFormat.getString(MediaFormat.KEY_MIME)
                            : MediaFormat.MIMETYPE_AUDIO_AAC;
                    int channelCount = inputFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                            : 1;
                    int aacProfile = inputFormat.containsKey(MediaFormat.KEY_AAC_PROFILE) ? inputFormat.getInteger(MediaFormat.KEY_AAC_PROFILE)
                            : MediaCodecInfo.CodecProfileLevel.AACObjectLC;
                    int sampleRate = inputFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            : 44100;
                    int bitrate = inputFormat.containsKey(MediaFormat.KEY_BIT_RATE) ? inputFormat.getInteger(MediaFormat.KEY_BIT_RATE)
                            : 128 * 1024;
                    ByteBuffer csd0 = inputFormat.containsKey("csd-0") ? inputFormat.getByteBuffer("csd-0")
                            : null;
                    int maxInputSize = inputFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                            : 0;
                    MediaFormat outputFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);
                    outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                    outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
                    if (csd0 != null) {
                        outputFormat.setByteBuffer("csd-0", csd0);
                    }
                    if (maxInputSize > 0) {
                        outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
                    }
                    if (startTimeUs != -1 && endTimeUs != -1 && startTimeUs > 0) {
                        audioExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    }

                    // Unlike the video codecs, the audio codecs are created and started here,
                    // before the worker fetches their buffers.
                    audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    audioEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    audioEncoder.start();

                    audioDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    audioDecoder.configure(inputFormat, null, null, 0);
                    audioDecoder.start();

                    new Thread(audioRunnable, "AudioWorker").start();
                } else {
                    audioEnabled = false;
                }
            }

            // The workers do not notify this monitor, so the 50 ms timed wait is what re-checks
            // the flags set by the workers, cancel() or the video failure path.
            synchronized (VideoDecodeEncoder.this) {
                while ((videoEnabled && !videoFinished)
                        || (audioEnabled && !audioFinished)) {
                    try {
                        wait(50);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, e.getMessage());
                    }
                }
            }
            // callback.start() reports success; on cancel the partial output file is deleted.
            if (callback != null) {
                if (cancelled) {
                    callback.release();
                    DLDirMgr.getInstance().deleteFile(outputPath);
                } else
                    callback.start();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        } finally {
            // Runs whether the work finished, failed or was cancelled; codecs are stopped before
            // release, and each field is cleared afterwards.
            Logger.debug(TAG, "finish");
            if (videoExtractor != null) {
                videoExtractor.release();
            }

            if (audioExtractor != null) {
                audioExtractor.release();
            }

            if (videoDecoder != null) {
                videoDecoder.stop();
                videoDecoder.release();
            }

            if (frameRenderer != null) {
                frameRenderer.release();
            }

            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }

            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder.release();
            }

            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder.release();
            }

            // The muxer is released only when it was started.
            if (muxer != null && muxerStarted) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            if (eglSurface != null) {
                eglSurface.release();
            }

            if (eglCore != null) {
                eglCore.release();
            }

            videoExtractor = null;
            audioExtractor = null;
            frameRenderer = null;
            eglSurface = null;
            videoDecoder = null;
            audioDecoder = null;
            videoEncoder = null;
            audioEncoder = null;
            muxer = null;
        }

    }


    /**
     * 视频转码
     */
    private Runnable videoRunnable = new Runnable() {
        // Drives decoding and encoding on one thread. Each pass feeds at most one sample to the
        // decoder, drains at most one decoder output and renders it through EGL into the encoder's
        // surface, and drains at most one encoder output into the muxer, repeating until
        // videoFinished is set.
        @Override
        public void run() {
            MediaCodec.BufferInfo decoderOutputInfo = null;
            MediaCodec.BufferInfo encoderOutputInfo = null;
            ByteBuffer[] decoderInputBuffers = null;
            ByteBuffer[] decoderOutputBuffers = null;
            ByteBuffer[] encoderOutputBuffers = null;

            int encoderOutputBufferIndex = 0;
            try {
                // configureEncoder makes the EGL context current on this thread; that has to
                // happen before the filter group is initialised and before configureDecoder builds
                // the FrameRenderer with the filter's OES texture.
                configureEncoder(videoEncoderFormat);
                filterGroup.init();
                filterTextureId = filterGroup.getOesTextureId();
                configureDecoder(videoTrackFormat, videoWidth, videoHeight);
                decoderInputBuffers = videoDecoder.getInputBuffers();
                decoderOutputBuffers = videoDecoder.getOutputBuffers();
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
                decoderOutputInfo = new MediaCodec.BufferInfo();
                encoderOutputInfo = new MediaCodec.BufferInfo();

                while (videoEnabled && !videoFinished) {//视频解码器解码数据
                    // Exits after one sample has been queued, or when no input buffer frees up
                    // within the 10 ms timeout.
                    while (!videoInputDone) {
                        int decoderInputBufferIndex = videoDecoder.dequeueInputBuffer(10000);
                        if (decoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        }
                        if (decoderInputBufferIndex >= 0) {
                            ByteBuffer decoderInputBuffer = decoderInputBuffers[decoderInputBufferIndex];
                            int size = videoExtractor.readSampleData(decoderInputBuffer, 0);
                            // The first sample read after any seek sets the time base: after a
                            // seek to a sync frame at 4.8 s, a sample at 5.0 s is queued with
                            // timestamp 0.2 s.
                            if (videoStartPtsUs == -1) {
                                videoStartPtsUs = videoExtractor.getSampleTime();
                            }
                            long videoTimeUs = videoExtractor.getSampleTime();
                            // A sample later than endTimeUs is not queued; an empty end-of-stream
                            // buffer takes its place, so the decoder drains and the output stops
                            // at the end of the range.
                            if (startTimeUs != -1 && endTimeUs != -1 && videoTimeUs > endTimeUs) {
                                videoDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0,
                                        0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                videoInputDone = true;
                            } else {
                                videoTimeUs = videoTimeUs - videoStartPtsUs;
                                // A negative size means no sample was read, so no data is queued
                                // for it.
                                if (size >= 0)
                                    videoDecoder.queueInputBuffer(decoderInputBufferIndex, 0, size,
                                            videoTimeUs, videoExtractor.getSampleFlags());
                                videoInputDone = !videoExtractor.advance();
                                if (videoInputDone) {
                                    Logger.debug(TAG, "video extractor: EOS");
                                    videoDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0,
                                            0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            }
                            break;
                        }
                    }

                    if (!videoOutputDone) {
                        int decoderOutputBufferIndex = videoDecoder.dequeueOutputBuffer(decoderOutputInfo, 10000);
                        if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

                        } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Logger.debug(TAG, "video INFO_OUTPUT_BUFFERS_CHANGED");
                            decoderOutputBuffers = videoDecoder.getOutputBuffers();
                        } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            videoDecoder.getOutputFormat();
                            Logger.debug(TAG, "video INFO_OUTPUT_FORMAT_CHANGED");
                        } else {
                            ByteBuffer decoderOutputBuffer = decoderOutputBuffers[decoderOutputBufferIndex];
                            // Codec config output from the decoder is dropped, since it carries no
                            // frame.
                            if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                            } else {
                                // Releasing with render set to true sends the frame to the
                                // FrameRenderer surface; empty buffers are released without
                                // rendering.
                                boolean doRender = (decoderOutputInfo.size != 0);
                                videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, doRender);
                                if (doRender) {
                                    // awaitNewFrame waits until that frame reaches the renderer
                                    // before drawFrame draws it through the filters into the
                                    // encoder's EGL surface.
                                    frameRenderer.awaitNewFrame();
                                    Logger.debug(TAG, "draw start");
                                    frameRenderer.drawFrame();
                                    Logger.debug(TAG, "draw start");
                                    // EGL takes nanoseconds, so the decoder's microsecond
                                    // timestamp is multiplied by 1000; swapBuffers then submits
                                    // the frame to the encoder.
                                    eglCore.setPresentationTime(eglSurface.getEglSurface(), decoderOutputInfo.presentationTimeUs * 1000);
                                    eglSurface.swapBuffers();
                                }

                                if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    Logger.debug(TAG, "while (!mVideoDecodeDone){");
                                    videoOutputDone = true;
                                    // The encoder reads a surface, so its end of stream is signalled.
                                    videoEncoder.signalEndOfInputStream();
                                }
                            }
                        }
                    }

                    if (!videoFinished) {
                        encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(encoderOutputInfo, 10000);
                        if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

                        } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            encoderOutputBuffers = videoEncoder.getOutputBuffers();
                            Logger.debug(TAG, "video INFO_OUTPUT_BUFFERS_CHANGED");
                        } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // A format change after the track was added is treated as failure:
                            // stop() is called and the worker exits with videoFinished set.
                            if (videoTrackIndex >= 0) {
                                if (callback != null) {
                                    callback.stop();
                                }
                                Logger.debug(TAG, "failed mVideoEncodeDone");
                                videoFinished = true;
                                return;
                            }
                            // The encoder's reported format carries the codec data the muxer
                            // needs, so the track can only be added at this point.
                            videoOutputFormat = videoEncoder.getOutputFormat();
                            setupMuxer();
                            // If audio's format is not known yet, setupMuxer did not start the
                            // muxer; this thread then waits in 20 ms steps until the audio worker
                            // starts it, so no sample is written before start.
                            synchronized (muxer) {
                                while (!muxerStarted) {
                                    try {
                                        muxer.wait(20);
                                    } catch (InterruptedException e) {
                                        Logger.error(TAG, e.getMessage());
                                    }
                                }
                            }
                        } else {
                            ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputBufferIndex];
                            // Codec config buffers are not written, because the format given to
                            // addTrack already holds that data.
                            if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                            } else {
                                if (encoderOutputInfo.size != 0) {//编码成功，写数据
                                    if (callback != null) {
                                        callback.setSpeed(getProgress(encoderOutputInfo.presentationTimeUs) + videoStartPtsUs);
                                    }
                                    muxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, encoderOutputInfo);
                                }

                                // The encoder's end of stream ends this loop, and transcode's wait
                                // then sees videoFinished.
                                if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    Logger.debug(TAG, "normal mVideoEncodeDone");
                                    videoFinished = true;
                                }
                                videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                if (callback != null) {
                    callback.stop();
                }
                // 结束等待，避免 transcode() 无限阻塞
                videoFinished = true;
            }
        }
    };

    /**
     * 音频转码
     */
    private Runnable audioRunnable = new Runnable() {
        // Same three steps as the video worker, but the decoded PCM goes through byte buffers: one
        // decoded buffer is held as pending until an encoder input buffer is free, copied into it,
        // and only then given back to the decoder.
        @Override
        public void run() {

            ByteBuffer[] decoderInputBuffers = null;

            ByteBuffer[] decoderOutputBuffers = null;

            ByteBuffer[] encoderInputBuffers = null;
            ByteBuffer[] encoderOutputBuffers = null;
            MediaCodec.BufferInfo decoderOutputInfo = null;
            MediaCodec.BufferInfo encoderOutputInfo = null;
            int encoderOutputBufferIndex = 0;
            // -1 when no decoded buffer is waiting. While one waits, the decoder is not dequeued
            // again, so decoderOutputInfo still describes that buffer when it is copied.
            int pendingAudioDecoderOutputBufferIndex = -1;

            // Buffer arrays are fetched here because the audio codecs were already started in
            // transcode().
            decoderInputBuffers = audioDecoder.getInputBuffers();
            decoderOutputBuffers = audioDecoder.getOutputBuffers();

            encoderInputBuffers = audioEncoder.getInputBuffers();
            encoderOutputBuffers = audioEncoder.getOutputBuffers();

            decoderOutputInfo = new MediaCodec.BufferInfo();
            encoderOutputInfo = new MediaCodec.BufferInfo();

            while (audioEnabled && !audioFinished) {//音频解码器解码数据
                if (!audioInputDone) {//解码audio
                    int decoderInputBufferIndex = audioDecoder.dequeueInputBuffer(10000);
                    if (decoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.debug(TAG, "audio extractor INFO_TRY_AGAIN_LATER");
                    } else {
                        ByteBuffer decoderInputBuffer = decoderInputBuffers[decoderInputBufferIndex];
                        int chunkSize = audioExtractor.readSampleData(decoderInputBuffer, 0);
                        if (audioStartPtsUs == -1) {
                            audioStartPtsUs = audioExtractor.getSampleTime();
                        }
                        long videoTimeUs = audioExtractor.getSampleTime();
                        // Same end-of-range rule as video: the first sample later than endTimeUs
                        // is replaced by an end-of-stream buffer.
                        if (startTimeUs != -1 && endTimeUs != -1 && videoTimeUs > endTimeUs) {
                            audioInputDone = true;
                            audioDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0,
                                    0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            Logger.debug(TAG, "audio extractor time end done");
                        } else {
                            // Rebased on audio's own first sample time, kept apart from the video
                            // time base.
                            videoTimeUs = videoTimeUs - audioStartPtsUs;
                            if (chunkSize >= 0)
                                audioDecoder.queueInputBuffer(decoderInputBufferIndex, 0, chunkSize,
                                        videoTimeUs, audioExtractor.getSampleFlags());
                            audioInputDone = !audioExtractor.advance();
                            if (audioInputDone) {
                                Logger.debug(TAG, "audio extractor advance done");
                                audioDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0,
                                        0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }
                    }
                }

                if (!audioOutputDone && pendingAudioDecoderOutputBufferIndex == -1) {
                    int decoderOutputBufferIndex = audioDecoder.dequeueOutputBuffer(decoderOutputInfo, 10000);
                    Logger.debug(TAG, "decoderOutputBufferIndex:" + decoderOutputBufferIndex);
                    if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        decoderOutputBuffers = audioDecoder.getOutputBuffers();
                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        audioDecoder.getOutputFormat();
                    } else {
                        ByteBuffer decoderOutputBuffer = decoderOutputBuffers[decoderOutputBufferIndex];
                        if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            audioDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                        } else {
                            Logger.debug(TAG, "pendingAudioDecoderOutputBufferIndex:" + decoderOutputBufferIndex);
                            pendingAudioDecoderOutputBufferIndex = decoderOutputBufferIndex;
                        }
                    }
                }

                if (pendingAudioDecoderOutputBufferIndex != -1) {
                    int encoderInputBufferIndex = audioEncoder.dequeueInputBuffer(10000);
                    Logger.debug(TAG, "encoderInputBufferIndex:" + encoderInputBufferIndex);
                    if (encoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.debug(TAG, "encoder input INFO_TRY_AGAIN_LATER");
                    } else {//解码数据写数据给编码器
                        ByteBuffer encoderInputBuffer = encoderInputBuffers[encoderInputBufferIndex];
                        int size = decoderOutputInfo.size;
                        long presentationTimeUs = decoderOutputInfo.presentationTimeUs;
                        if (size >= 0) {
                            // duplicate() gives its own position and limit, so narrowing it to
                            // offset..offset+size leaves the decoder's buffer untouched; with
                            // offset 0 and size 4096, exactly 4096 bytes are copied.
                            ByteBuffer decoderOutputBuffer = decoderOutputBuffers[pendingAudioDecoderOutputBufferIndex].duplicate();
                            decoderOutputBuffer.position(decoderOutputInfo.offset);
                            decoderOutputBuffer.limit(decoderOutputInfo.offset + size);
                            encoderInputBuffer.position(0);
                            encoderInputBuffer.put(decoderOutputBuffer);
                            // The decoder's flags are passed on, so its end-of-stream flag reaches
                            // the encoder together with the last PCM.
                            audioEncoder.queueInputBuffer(encoderInputBufferIndex, 0, size,
                                    presentationTimeUs, decoderOutputInfo.flags);
                        }
                        // The decoder buffer goes back only after the copy, and the pending slot
                        // is cleared so the next decoder output can be taken.
                        audioDecoder.releaseOutputBuffer(pendingAudioDecoderOutputBufferIndex, false);
                        if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            audioOutputDone = true;
                        }
                        pendingAudioDecoderOutputBufferIndex = -1;
                    }
                }

                if (!audioFinished) {//解码器解码数据写到编码器
                    encoderOutputBufferIndex = audioEncoder.dequeueOutputBuffer(encoderOutputInfo, 10000);
                    if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Logger.debug(TAG, "audio encode output INFO_TRY_AGAIN_LATER");
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        encoderOutputBuffers = audioEncoder.getOutputBuffers();
                        Logger.debug(TAG, "audio encode output INFO_OUTPUT_BUFFERS_CHANGED");
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger.debug(TAG, "audio encode output INFO_OUTPUT_FORMAT_CHANGED");
                        // Same rule as video: a format change after the track was added stops the
                        // callback and ends this worker.
                        if (audioTrackIndex >= 0) {
                            if (callback != null) {
                                callback.stop();
                            }
                            Logger.debug(TAG, "audio add track failed");
                            audioFinished = true;
                            return;
                        }
                        audioOutputFormat = audioEncoder.getOutputFormat();

                        // Whichever worker reports its format last starts the muxer; the other one
                        // waits here in 20 ms steps.
                        setupMuxer();
                        synchronized (muxer) {
                            while (!muxerStarted) {
                                try {
                                    // The muxer field becomes null only in transcode's cleanup;
                                    // returning then ends this worker.
                                    if (muxer != null)
                                        muxer.wait(20);
                                    else
                                        return;
                                } catch (InterruptedException e) {
                                    Logger.error(TAG, e.getMessage());
                                }
                            }
                        }
                    } else {
                        ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputBufferIndex];
                        if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            audioEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        } else {//编码器编码数据成功，写数据
                            if (encoderOutputInfo.size != 0) {
                                muxer.writeSampleData(audioTrackIndex, encoderOutputBuffer, encoderOutputInfo);
                            }

                            // Audio also ends as soon as the video track is finished, so audio
                            // later than the last video frame is not written and transcode's wait
                            // is not held by audio.
                            if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || (videoEnabled && videoFinished)) {
                                Logger.debug(TAG, "audio encode output done");
                                audioFinished = true;
                            }
                            audioEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        }
                    }
                }
            }
        }
    };

    /**
     * Called on the video worker after configureEncoder. It sizes the filter group to the encoder
     * dimensions, wraps the filter's OES texture in a FrameRenderer and makes the decoder render
     * into its surface, so decoded frames never pass through byte buffers.
     */
    private void configureDecoder(MediaFormat trackFormat,
                                  int videoWidth, int videoHeight) throws IOException {
        videoDecoder = MediaCodec.createDecoderByType("video/avc");
        filterGroup.setSize(videoWidth, videoHeight);
        frameRenderer = new FrameRenderer(filterGroup, filterTextureId);
        videoDecoder.configure(trackFormat, frameRenderer.getSurface(), null, 0);
        videoDecoder.start();
    }

    /**
     * createInputSurface has to come after configure and before start. The EGL window surface
     * wraps that input surface, and makeCurrent binds the context to the calling thread, so the
     * drawing in the video loop feeds the encoder.
     */
    private void configureEncoder(MediaFormat videoEncoderFormat) throws IOException {
        videoEncoder = MediaCodec.createEncoderByType("video/avc");
        // Provide MediaCodec.CONFIGURE_FLAG_ENCODE to configure the encoder.
        videoEncoder.configure(videoEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);


        eglCore = new EglCore(null, false, true);
        eglSurface = eglCore.createWindowSurface(videoEncoder.createInputSurface());

        eglSurface.makeCurrent();

        videoEncoder.start();


    }

    /**
     * 创建视频分离器。
     */
    private MediaExtractor createVideoExtractor() {
        // Returns null when the input cannot be opened.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inputPath);
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            return null;
        }
        return extractor;
    }

    /**
     * 创建音频分离器。
     */
    private MediaExtractor createAudioExtractor() {
        // With no resource id, audio comes from the input file; on an IOException the resource
        // extractor is returned without a data source.
        if (resourceId == -1) {
            return createVideoExtractor();
        }
        MediaExtractor extractor = new MediaExtractor();
        Uri uri = Uri.parse("android.resource://"
                + context.getPackageName() + "/" + resourceId);
        try {
            extractor.setDataSource(context, uri, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return extractor;
    }

    private MediaMuxer createMuxer() {
        try {
            // The MP4 output is opened at outputPath; null on IOException makes transcode stop
            // early.
            return new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 初始化MediaMuxer.
     *
     * @return true, 初始化完成。否则，false。
     */
    private boolean setupMuxer() {
        // Called by each worker when its encoder reports a format. It returns false if the muxer
        // already started or any enabled track's format is still unknown. Otherwise it adds the
        // video track, then the audio track, and starts the muxer. Example: if the video format
        // arrives first, that call returns false, and the audio worker's call starts the muxer.
        Logger.debug(TAG, "stupMuxer");
        if (muxerStarted || (audioEnabled && audioOutputFormat == null)
                || (videoOutputFormat == null && videoEnabled)) {
            Logger.debug(TAG, "setupMuxer, false");
            return false;
        }

        if (videoEnabled) {
            videoTrackIndex = muxer.addTrack(videoOutputFormat);
        }
        if (audioEnabled) {
            audioTrackIndex = muxer.addTrack(audioOutputFormat);
        }
        muxer.start();
        muxerStarted = true;
        Logger.debug(TAG, "setupMuxer, true");
        return muxerStarted;
    }

    /**
     * 获取进度值。
     */
    private float getProgress(long presentationTimeUs) {
        // With a range, this is the fraction of the range; without one, it is the fraction of the
        // duration, so 2500000 µs of 10000000 gives 0.25.
        if (startTimeUs != -1 && endTimeUs != -1)
            return (presentationTimeUs - startTimeUs) / (float) (endTimeUs - startTimeUs);
        return presentationTimeUs / (float) durationUs;
    }

    /**
     * 计算视频码率。
     *
     * @param width  视频宽度。
     * @param height 视频高度。
     */
    private int computeBitrate(int width, int height) {
        // The bitrate scales linearly with pixel count: 1280x720 gives 6.25 × 921600 = 5760000
        // bits/s.
        return (int) (6.25f * width * height);
    }
}
