/*
 * Records the screen by mirroring it through a MediaProjection virtual display into a MuxerWrapper
 * pipeline whose encoders are chosen by mode. start takes the projection from the application-wide
 * entity, builds the pipeline and prepares it. It then creates the virtual display on the
 * pipeline's input surface and starts recording. stop ends or cancels the recording and stops the
 * projection and display, so the next start fetches the projection again. feedFrame and
 * setVideoSize pass data to the audio encoder that modes 2 and 4 keep as videoSink.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.ScreenRecordEntity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 利用MediaCodec和MediaProjection录屏
 * @ClassName: ScreenRecorder
 */
@TargetApi(21)
public class ScreenRecorder {

    private EditPhaseCallback callback;
    private Context context;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;
    private int densityDpi;
    private int mode;
    /**
     * Set only after a successful start; isRecording reads the pipeline instead of this flag.
     */
    private boolean recording = false;
    private MuxerWrapper pipeline;
    /**
     * Set only in modes 2 and 4; feedFrame forwards to it.
     */
    private AudioFormatListener videoSink;

    public ScreenRecorder(Context context, int mode, EditPhaseCallback callback) {
        this.context = context;
        this.densityDpi = ScreenUtils.getDensityDpi(context);//获取屏幕的dpi（每英寸像素点数）
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.screenHeight = ScreenUtils.getScreenHeight(context);
        this.mode = mode;
        this.callback = callback;
    }


    public void start() {
        // A pipeline that is already set makes start a no-op; stop must run first.
        if (pipeline != null) {
            return;
        }

        ensureMediaProjection();
        if (mediaProjection == null) {
            return;
        }

        pipeline = buildPipeline();

        // The virtual display is created after prepare and before startRecording, and renders into
        // the surface the pipeline supplies.
        try {
            pipeline.prepare();
            createVirtualDisplay();
            pipeline.startRecording();
            recording = true;
        } catch (IOException e) {
            Logger.error("ScreenRecorder", e.getMessage());
        }
    }

    private MuxerWrapper buildPipeline() {
        MuxerWrapper.Builder builder = new MuxerWrapper.Builder();
        builder.withListener(callback);

        // Mode 1 uses the screen video encoder plus AudioEncoder(false), both in the edit phase. A
        // mode other than 1 to 4 yields a pipeline with only the listener.
        if (mode == 1) {
            VideoEncoder videoEncoder = new VideoEncoder(screenWidth, screenHeight);
            builder.withEditFirst(videoEncoder);

            AudioEncoder audoEncoder = new AudioEncoder(false);
            builder.withEditSecond(audoEncoder);
        } else if (mode == 2) {
            // Mode 2 casts the context to Activity, so it needs one. ImageReaderRecorder covers
            // the edit phase and PostVideoImageEncoder adds a 3-second ending.
            ImageReaderRecorder imageReaderRecorder = new ImageReaderRecorder((Activity)context, screenWidth, screenHeight);
            PostVideoImageEncoder postVideoImageEncoder = new PostVideoImageEncoder(screenWidth, screenHeight, 3);
            AudioEncoder audioEncoder = new AudioEncoder(true);
            videoSink = (AudioFormatListener) audioEncoder;
            // Uses the size last passed to setVideoSize, so that must be called before start;
            // otherwise 0 by 0 is sent.
            videoSink.onFormatChanged(videoWidth, videoHeight);

            builder.withEditFirst(imageReaderRecorder);
            builder.withPostFirst(postVideoImageEncoder);
            builder.withEditSecond(audioEncoder);
        } else if (mode == 3) {
            // Mode 3 pairs the screen video encoder with audio taken from a raw resource.
            VideoEncoder videoEncoder = new VideoEncoder(screenWidth, screenHeight);
            builder.withEditFirst(videoEncoder);
            ExternalAudioProvider externalAudioProvider = new ExternalAudioProvider(EditPhase.EDIT, R.raw.sample);
            builder.withEditSecond(externalAudioProvider);
        } else if (mode == 4) {
            // Mode 4 is mode 2 plus a raw-resource audio track for the ending phase, and it also
            // needs an Activity context.
            PostVideoImageEncoder postVideoImageEncoder = new PostVideoImageEncoder(screenWidth, screenHeight, 3);
            AudioEncoder audioEncoder = new AudioEncoder(true);
            videoSink = (AudioFormatListener) audioEncoder;
            videoSink.onFormatChanged(videoWidth, videoHeight);

            builder.withPostFirst(postVideoImageEncoder);
            builder.withEditSecond(audioEncoder);
            builder.withPostSecond(new ExternalAudioProvider(EditPhase.POST_EDIT, R.raw.audio_ending));
            ImageReaderRecorder imageReaderRecorder = new ImageReaderRecorder((Activity) context, screenWidth, screenHeight);
            builder.withEditFirst(imageReaderRecorder);
        }

        return builder.build();
    }

    private void ensureMediaProjection() {
        if (mediaProjection != null) {
            return;
        }

        ScreenRecordEntity screenRecordEntity = DeeliveApplication.getInstance().getScreenRecordEntity();
        // Without a valid entity the projection stays null, and start returns without building a
        // pipeline.
        if (screenRecordEntity == null || !screenRecordEntity.isValid()) {
            return;
        }

        mediaProjection = screenRecordEntity.getMediaProjection();
    }

    public void stop(boolean deleteFile) {
        recording = false;

        if (pipeline != null) {
            if (deleteFile) {
                pipeline.cancelRecording();
            } else {
                pipeline.stopRecording();
            }

            pipeline = null;
        }

        if (mediaProjection != null) {
            // The projection is stopped and dropped, so the next start fetches it from the
            // application entity again.
            mediaProjection.stop();
            mediaProjection = null;
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public String getOutputPath() {
        if (pipeline != null) {
            return pipeline.getOutputPath();
        }

        return null;
    }

    public boolean isRecording() {
        return pipeline != null;
    }


    /**
     * Forwards buffers to the audio encoder in modes 2 and 4; in other modes they are dropped.
     */
    public void feedFrame(ByteBuffer buffer, int size, long timeUs) {
        if (videoSink != null) {
            videoSink.onAudioAvailable(buffer, size, timeUs);
        }
    }

    /**
     * Only stores the size; it takes effect when the next start builds the pipeline.
     */
    public void setVideoSize(int width, int height) {
        if (videoWidth != width) {
            videoWidth = width;
        }
        if (videoHeight != height) {
            videoHeight = height;
        }
    }

    public void deleteCurrentFile() {
        if (pipeline == null) {
            return;
        }

        String path = pipeline.getOutputPath();
        deleteFile(path);
    }

    /**
     * Deletes only an existing regular file, and the result of delete is ignored.
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        file.delete();
    }

    /**
     * Uses the screen size and dpi read in the constructor.
     */
    private void createVirtualDisplay() {
        /**
         * 创建VirtualDisplay，屏幕镜像，输出到录制管线的输入Surface
         */
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", screenWidth, screenHeight, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, pipeline.createInputSurface(), null, null);
    }
}
