package com.quaronia.tutulive.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.view.AspectTextureView;

/**
 * The view a VideoPlayer shows its video in: an AspectTextureView sized to the video's ratio, whose
 * surface is handed to the player while it exists.
 */
public class VideoView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoView";

    private final PlayerConfig config;
    private AspectTextureView textureView;
    private BasePlayer player;
    private Surface surface;

    public VideoView(PlayerConfig config) {
        this.config = config;
        this.textureView = new AspectTextureView(config.getContext());
        this.textureView.setAspectRatio(config.getAspectMode());
        this.textureView.setKeepScreenOn(config.isKeepScreenOn());
        this.textureView.setSurfaceTextureListener(this);
    }

    /**
     * The player gets the surface now if it already exists, otherwise once it is created.
     */
    public void setPlayer(BasePlayer player) {
        this.player = player;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Null after release.
     */
    public View getView() {
        return textureView;
    }

    /**
     * The laid-out width, 0 before layout and after release.
     */
    public int getViewWidth() {
        return textureView == null ? 0 : textureView.getWidth();
    }

    public int getViewHeight() {
        return textureView == null ? 0 : textureView.getHeight();
    }

    /**
     * The size whose ratio the view keeps.
     */
    public void setVideoSize(int width, int height) {
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
    }

    /**
     * The screen may turn off while paused.
     */
    public void onPause() {
        if (textureView != null) {
            textureView.setKeepScreenOn(false);
        }
    }

    public void onResume() {
        if (textureView != null) {
            textureView.setKeepScreenOn(config.isKeepScreenOn());
        }
    }

    /**
     * Takes the surface from the player and frees it. The view cannot be used afterwards.
     */
    public void release() {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView.setKeepScreenOn(false);
            textureView = null;
        }
        releaseSurface();
        player = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug(TAG, String.format("surface available, %dx%d", width, height));
        releaseSurface();
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returning true lets the TextureView free the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.debug(TAG, "surface destroyed");
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void releaseSurface() {
        if (surface == null) {
            return;
        }
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
    }
}
