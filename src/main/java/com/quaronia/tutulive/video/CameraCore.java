/*
 * Wraps an Android Camera so its preview frames land in an OpenGL texture and callers hear when a
 * new frame is ready. The caller sets a texture with setTexture. Then open picks the front or back
 * camera and the largest preview and picture sizes that fit the aspect ratio. startPreview binds
 * the SurfaceTexture, reports the preview size to the SizeListener and starts the preview. Each
 * frame then reaches the FrameListener through onFrameAvailable, and the GL thread calls
 * updateImage to latch it and read its transform. release frees the device and clears the
 * previewing flag so open can run again.
 */
package com.quaronia.tutulive.video;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 控制Camera设备的一些操作
 *
 */

public class CameraCore implements SurfaceTexture.OnFrameAvailableListener, Camera.AutoFocusCallback, Camera.PreviewCallback {
    /**
     * Ratio the chosen sizes must keep; chooseSize compares it with width over height of each
     * camera size.
     */
    private final double aspectRatio;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private SizeListener sizeListener;
    private FrameListener frameListener;
    private Camera.Size previewSize;

    /**
     * Defaults reported until open stores the size it chose.
     */
    private int previewWidth = 720;
    private int previewHeight = 640;

    /**
     * Set once open has configured a camera and cleared by release; open returns at once while it
     * is true.
     */
    private boolean previewing = false;

    private int cameraId;
    CameraCore(float aspectRatio){
        this.aspectRatio = aspectRatio;
    }

    public interface SizeListener {
        void onPreviewSizeChanged(int width, int height);
    }

    public interface FrameListener {
        void onFrame(SurfaceTexture surfaceTexture);
    }


    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    /**
     * Builds the SurfaceTexture the preview is drawn into from an existing GL texture name. It
     * must run before startPreview, which binds this texture to the camera.
     */
    public void setTexture(int texture) {
        Logger.debug("CameraCore","setTexture:"+texture);
        this.surfaceTexture = new SurfaceTexture(texture);
        this.surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Latches the newest camera frame into the texture and writes its 4x4 texture transform into
     * stMatrix. updateTexImage needs the GL context that owns the texture, so this is called from
     * the render thread.
     */
    public void updateImage(float[] stMatrix) {
        Logger.debug("CameraCore","updateImage");
        if (this.surfaceTexture != null) {
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(stMatrix);
        }
    }

    public boolean isPreviewing() {
        return this.previewing;
    }

    @SuppressWarnings("deprecation")
    public void open(boolean isFront) {
        if (this.previewing) {
            return;
        }
        synchronized (this) {
            // If no camera faces the requested way, findCameraId falls back to id 0.
            this.cameraId = this.findCameraId(isFront
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK);
            this.camera = Camera.open(this.cameraId);
            this.camera.setPreviewCallback(this);
            if (this.camera != null) {
                this.parameters = this.camera.getParameters();
                List<Camera.Size> pictureSizes = this.parameters.getSupportedPictureSizes();
                List<Camera.Size> previewSizes = this.parameters.getSupportedPreviewSizes();
                // Preview and picture sizes are chosen separately from their own supported lists,
                // using the same ratio.
                this.previewSize = this.chooseSize(previewSizes, this.aspectRatio);
                Camera.Size pictureSize = this.chooseSize(pictureSizes, this.aspectRatio);
                // Cached so the getters and startPreview report the size actually applied.
                this.previewHeight = this.previewSize.height;
                this.previewWidth = this.previewSize.width;
                this.parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
                this.parameters.setPictureSize(pictureSize.width, pictureSize.height);
                this.camera.setParameters(this.parameters);
                this.previewing = true;
            }
        }
    }


    /**
     * Needs setTexture and open first. The size listener must already be set, because it is told
     * the size before the preview starts.
     */
    public void startPreview() {
        if (this.camera != null) {
            try {
                this.camera.setPreviewTexture(this.surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.sizeListener.onPreviewSizeChanged(this.previewWidth, this.previewHeight);
            this.camera.startPreview();
        }
    }

    public void stopPreview() {
        synchronized (this) {
            if (this.camera != null) {
                synchronized (this) {
                    this.notify();
                }
                this.camera.stopPreview();
            }
        }
    }

    public void release() {
        synchronized (this) {
            if (this.camera != null) {
                this.camera.setPreviewCallback(null);
                this.camera.release();
                this.camera = null;
            }
            this.previewing = false;
        }
    }

    /**
     * Full close-and-reopen cycle used to switch cameras; startPreview reuses the SurfaceTexture
     * already set.
     */
    public void restart(boolean isFront) {
        this.stopPreview();
        this.release();
        this.open(isFront);
        this.startPreview();
    }

    /**
     * Starts focusing only when the device supports the "auto" or "macro" focus mode. Any focus
     * run still in progress is cancelled first, and the result arrives in onAutoFocus.
     */
    public void autoFocus() {
        synchronized (this) {
            if (this.camera != null) {
                List<String> list = this.camera.getParameters().getSupportedFocusModes();
                if (list != null && (list.contains("auto") || list.contains("macro"))) {
                    this.camera.cancelAutoFocus();
                    this.camera.autoFocus(this);
                }
            }
        }
    }

    /**
     * Turning the torch off sets the flash mode to "auto" rather than "off".
     */
    public void setTorch(boolean isOn) {
        synchronized (this) {
            if (this.camera != null) {
                Camera.Parameters params = this.camera.getParameters();
                if (isOn) {
                    params.setFlashMode("torch");
                } else {
                    params.setFlashMode("auto");
                }
                this.camera.setParameters(params);
            }
        }
    }

    /**
     * True only when a camera is open and its supported flash modes include "on".
     */
    public boolean hasFlash() {
        if (this.camera == null) {
            return false;
        } else {
            List<String> list = this.camera.getParameters().getSupportedFlashModes();
            return list != null
                    && list.contains("on");
        }
    }

    /**
     * Keeps sizes whose width is within 10 pixels of height times aspect and at most 1280 wide,
     * then returns the one with the largest area, computed in long. Example with aspect 1.777: for
     * 1280x720, (int)(720*1.777)=1279, a difference of 1, so it is kept. If nothing qualifies, the
     * last entry of the list is returned.
     */
    private Camera.Size chooseSize(List<Camera.Size> choices, double aspect) {
        List<Camera.Size> bigEnough = new ArrayList<>();
        for (Camera.Size option : choices) {
            if (Math.abs((int) (option.height * aspect) - option.width) < 10
                    && option.width <= 1280) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, (lhs, rhs) -> Long.signum((long) lhs.width * lhs.height
                    - (long) rhs.width * rhs.height));
        } else {
            return choices.get(choices.size() - 1);
        }
    }


    private Camera.Parameters parameters;

    /**
     * Returns the first camera id whose facing matches, else 0.
     */
    private int findCameraId(int position) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == position) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    /**
     * SurfaceTexture calls this when a new frame is ready; it is forwarded so the listener can
     * request a GL draw.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Logger.debug("CameraCore","onFrameAvailable");
        if (CameraCore.this.frameListener != null) {
            CameraCore.this.frameListener.onFrame(surfaceTexture);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Logger.debug("CameraCore","onPreviewFrame");
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
