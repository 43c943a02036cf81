/*
 * Stand-in for com.qiniu.pili.droid.streaming.CameraStreamingSetting from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves. Only the
 * setters, enums and nested class the app uses.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Camera settings for a streaming manager; the stand-in keeps them and opens no camera.
 */
public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT
    }

    public enum PREVIEW_SIZE_LEVEL {
        SMALL,
        MEDIUM,
        LARGE
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_4_3,
        RATIO_16_9
    }

    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE,
        VIDEO_FILTER_BEAUTY
    }

    /**
     * Strength of the built-in beauty filter, each from 0 to 1.
     */
    public static class FaceBeautySetting {
        public float beautyLevel;
        public float whiten;
        public float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private int cameraId;
    private boolean continuousFocusModeEnabled;
    private boolean recordingHint;
    private CAMERA_FACING_ID cameraFacingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private boolean builtInFaceBeautyEnabled;
    private int resetTouchFocusDelayInMs;
    private String focusMode;
    private PREVIEW_SIZE_LEVEL prvSizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO prvSizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private FaceBeautySetting faceBeautySetting;
    private boolean previewSizeOptimize;
    private boolean frontCameraMirror;
    private VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    /**
     * The stand-in device has a front and a back camera.
     */
    public static boolean hasCameraFacing(CAMERA_FACING_ID facingId) {
        // Any non-null facing gives true without checking hardware, and null gives false, whereas
        // the SDK looks up the cameras the device actually has.
        return facingId == CAMERA_FACING_ID.CAMERA_FACING_FRONT || facingId == CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        this.continuousFocusModeEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean recordingHint) {
        this.recordingHint = recordingHint;
        return this;
    }

    /**
     * The camera a manager starts with; back unless set.
     */
    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID facingId) {
        this.cameraFacingId = facingId;
        return this;
    }

    public CAMERA_FACING_ID getCameraFacingId() {
        return cameraFacingId;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        this.builtInFaceBeautyEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delayMs) {
        this.resetTouchFocusDelayInMs = delayMs;
        return this;
    }

    public CameraStreamingSetting setFocusMode(String focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        this.prvSizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        this.prvSizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        this.faceBeautySetting = setting;
        return this;
    }

    public CameraStreamingSetting setPreviewSizeOptimize(boolean optimize) {
        this.previewSizeOptimize = optimize;
        return this;
    }

    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) {
        this.frontCameraMirror = mirror;
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE filter) {
        this.videoFilter = filter;
        return this;
    }
}
