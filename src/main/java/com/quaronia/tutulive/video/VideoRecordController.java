/*
 * Joins a GLSurfaceView, a CameraCore, a VideoRenderer and media encoders into a camera preview
 * that can be filtered, snapshotted and recorded. The constructor sets up the GL view with the
 * renderer in render-when-dirty mode, so each camera frame that reaches onFrame triggers one draw.
 * When the render surface size changes, onRenderSizeChanged reopens the camera on the renderer's
 * OES texture if the sizes differ. onTransformUpdated lets the camera latch the frame on each
 * draw. Recording creates a muxer and encoders that report back through onRecorderAttached.
 * onFrame then feeds them while recording is set and stops them once it is cleared.
 */
package com.quaronia.tutulive.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoRecordController
        implements CameraCore.FrameListener, CameraCore.SizeListener, RenderListener, MediaEncoder.EncoderListener{

    private GLSurfaceView glView;
    private CameraCore camera;
    private VideoRenderer renderer;

    private VideoEncoder encoder;
    private AudioEncoder muxer;

    /**
     * Starts on the front camera; switchCamera flips this before restarting the camera.
     */
    private boolean frontCamera = true;
    private boolean torchOn = false;
    private boolean beautyOn = false;
    /**
     * Read on every frame in onFrame: true feeds the encoders, false with an attached encoder
     * stops them.
     */
    private boolean recording = false;
    /**
     * Once release sets this, startRecording can no longer turn recording on.
     */
    private boolean released = false;
    private VideoMuxer recorder;

    private String recordPath;

    private Context context;

    private FrameCallback snapshotCallback;

    public VideoRecordController(Context context, GLSurfaceView glView, FrameCallback callback){
        this.context = context;
        this.glView = glView;
        this.snapshotCallback = callback;
        setupGl();
    }

    public int getPreviewHeight() {
        return camera.getPreviewHeight();
    }

    public int getPreviewWidth() {
        return camera.getPreviewWidth();
    }

    public void autoFocus(){
        this.camera.autoFocus();
    }

    public void switchCamera() {
        if(camera== null){
            return;
        }
        frontCamera = !frontCamera;
        camera.restart(frontCamera);
    }

    public void toggleTorch() {
        if(camera== null){
            return;
        }
        torchOn = !torchOn;
        camera.setTorch(torchOn);
    }


    public boolean hasFlash(){
        return this.camera.hasFlash();
    }

    public void toggleBeauty() {
        if (this.renderer == null) {
            return;
        }
        this.beautyOn = ! this.beautyOn;
        if (this.beautyOn) {
            this.renderer.setFilter(FilterFactory.Beautiful);
        } else {
            this.renderer.removeUserFilter();
        }
    }

    /**
     * When not recording, creates a VideoMuxer writing an .mp4 into the VIDEO_PRE work directory
     * and keeps its output path. The video encoder gets the preview height first, then the width.
     * When recording, this only clears the flag, and onFrame stops the encoders on the next frame.
     */
    public void toggleRecording(){
        if(this.recording){
            this.stopRecording();
        }else{
            try {
                this.recorder = new VideoMuxer(".mp4", DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE));
                this.recordPath = this.recorder.getOutputPath();
                // the encoders report back through onRecorderAttached
                new VideoEncoder(this.context,this.recorder,this, this.camera.getPreviewHeight(), this.camera.getPreviewWidth());
                new AudioEncoder(this.context,this.recorder,this);
                this.recorder.start();
                this.recorder.stop();
            } catch (IOException e) {
                Logger.error("VideoRecordController", e.getMessage());
            }
        }
    }


    public String getRecordPath(){
        return this.recordPath;
    }

    /**
     * Only sets the flag; frames reach an encoder only after onRecorderAttached has stored one.
     */
    public void startRecording() {
        if(!this.released){
            this.recording = true;
        }
    }


    private void stopRecording(){
        this.recording = false;
    }

    /**
     * Frees the muxer and blocks any later startRecording; camera and GL view are left to onPause
     * and closeCamera.
     */
    public void release(){
        if(this.recorder!= null){
            this.recorder.release();
            this.recorder = null;
        }
        this.released = true;
        this.recording = false;
    }


    @Override
    public void onFrame(SurfaceTexture texture) {
        if(this.glView == null){
            return;
        }
        this.glView.requestRender();
        if (this.encoder != null) {
            if (this.recording) {
                if (this.muxer != null) {
                    this.muxer.frameAvailableSoon();
                }
                this.encoder.frameAvailableSoon();
            } else {
                // With recording off, this branch runs on every frame until onRecorderDetached
                // clears the encoder fields.
                this.encoder.stop();
                this.encoder.release();
                if (this.muxer != null) {
                    this.muxer.stop();
                }
            }
        }
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
            ((Activity)this.context).runOnUiThread(() -> {
                if (this.renderer == null) {
                    return;
                }
                Logger.debug("VideoRecordController", String.format("updatePreviewSize, width:%d, height:%d", width, height));
                this.renderer.setOutputSize(height, width);
            });
    }

    @Override
    public void onRenderSizeChanged(int width, int height) {
        Logger.debug("VideoRecordController",String.format("renderSurfaceChanged, oldw:%d, oldh:%d, w:%d, h:%d", this.camera.getPreviewWidth(), this.camera.getPreviewHeight(),width, height));
        if (this.camera == null || this.renderer == null) {
            return;
        }
        // reopen the camera when its preview size does not match the surface
        if (this.camera.getPreviewWidth() != height
                || this.camera.getPreviewHeight() != width) {
            if (this.camera.isPreviewing()) {
                this.camera.stopPreview();
                this.camera.release();
            }
            // The texture is set before open and startPreview so the preview binds to the
            // renderer's current OES texture.
            this.camera.setTexture(this.renderer.getOesTextureId());
            this.camera.open(this.frontCamera);
            this.camera.startPreview();
        }
    }

    @Override
    public void onTransformUpdated(float[] stMatrix) {
        if(this.camera != null){
            this.camera.updateImage(stMatrix);
        }
    }

    /**
     * The renderer calls this from a queued GL task. A 0 ms timer on the main-thread scheduler
     * moves the callback onto the main thread.
     */
    @Override
    public void onSnapshot(Bitmap bitmap) {
        Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(tick -> {
            this.snapshotCallback.onFrame(bitmap);
        }, throwable -> {
            Logger.error("VideoRecordController",throwable.getMessage());
        });
    }

    /**
     * The GL ES 2 context version must be set before setRenderer, as GLSurfaceView requires. The
     * camera is created first so the renderer's size callback finds it.
     */
    private void setupGl() {
        this.glView.setEGLContextClientVersion(2);
        this.setupCamera();
        this.renderer = new VideoRenderer(this.context,null,this);
        this.glView.setRenderer(this.renderer);
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glView.setPreserveEGLContextOnPause(true);
    }

    private void setupCamera() {
        if (this.camera != null) {
            if (this.camera.isPreviewing()) {
                this.camera.stopPreview();
                this.camera.release();
            }
            this.camera.release();
        }
        // Ratio is screen height over screen width, for example 1920/1080 ≈ 1.78, which chooseSize
        // checks against camera width over height.
        this.camera = new CameraCore((float) ScreenUtils.getScreenHeight(this.context) / ScreenUtils.getScreenWidth(this.context));
        this.camera.setFrameListener(this);
        this.camera.setSizeListener(this);
    }

    /**
     * Builds a fresh CameraCore; it is opened later, in onRenderSizeChanged, when the GL surface
     * reports its size.
     */
    public void onResume() {
        this.glView.onResume();
        this.setupCamera();
    }

    public void onPause() {
        if (this.renderer != null) {
            this.glView.onPause();
            if(this.camera.isPreviewing()){
                this.camera.stopPreview();
                this.camera.release();
            }

        }
    }

    public void closeCamera(){
        if(this.camera.isPreviewing()){
            this.camera.release();
        }
    }

    @Override
    public void onRecorderAttached(MediaEncoder encoder) {
        if(encoder == null) {
            return;
        }
        if(encoder instanceof VideoEncoder){
            this.encoder = (VideoEncoder)encoder;
            this.renderer.attachEncoder(this.encoder);
        }else if(encoder instanceof AudioEncoder){
            this.muxer = (AudioEncoder)encoder;
        }
    }

    @Override
    public void onRecorderDetached(MediaEncoder encoder) {
        this.encoder = null;
        this.muxer = null;
        this.recorder = null;
    }

    /**
     * Captures at preview height by width, the same swapped size given to the renderer in
     * onPreviewSizeChanged. The bitmap comes back through onSnapshot to snapshotCallback.
     */
    public void takeSnapshot(){
        this.renderer.captureFrame(this.camera.getPreviewHeight(),this.camera.getPreviewWidth());
    }

}
