package com.quaronia.tutulive.video;

import android.content.Context;

import com.quaronia.tutulive.video.filter.BaseGlFilter;
import com.quaronia.tutulive.video.filter.FilterGroup;
import com.quaronia.tutulive.video.filter.FlatOESFilter;

/**
 * Holds the filters of the edit screen's preview and passes the player's events on to the screen.
 * The preview chain is an OES filter for the player's frames followed by the chosen filters; the
 * renderer of the custom player draws each frame through {@link #getFilterGroup()}. Filters may be
 * added and removed from the UI thread: the group does the GL work on its next frame.
 */
public class FilterController implements VideoPlayer.VideoPlayerListener {
    private final FilterGroup filterGroup;
    private VideoPlayer.VideoPlayerListener listener;

    /**
     * The screen is both the context for the filters and the listener that gets the player's
     * events after this controller.
     */
    public <T extends Context & VideoPlayer.VideoPlayerListener> FilterController(T screen) {
        this.listener = screen;
        this.filterGroup = new FilterGroup();
        this.filterGroup.addFilter(new FlatOESFilter(screen, Rotation.NORMAL, false, false));
    }

    /**
     * The preview chain. Its renderer calls init on the GL thread, sets the view size, feeds the
     * player's SurfaceTexture from getOesTextureId(), writes the SurfaceTexture's transform into
     * getOesFilter().getStMatrix(), and draws each frame with drawFrame(getOesTextureId()).
     */
    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    /**
     * Appends the filter after the ones already chosen.
     */
    public void addFilter(BaseGlFilter filter) {
        filterGroup.addFilter(filter);
    }

    public void removeFilter(BaseGlFilter filter) {
        filterGroup.removeFilter(filter);
    }

    /**
     * Stops passing on events and frees the filters on the renderer's next frame; if it draws no
     * more, they go with its GL context.
     */
    public void release() {
        listener = null;
        filterGroup.runOnDraw(filterGroup::destroy);
    }

    @Override
    public void onProgress(float percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    @Override
    public void onBufferingUpdate(int percentage) {
        if (listener != null) {
            listener.onBufferingUpdate(percentage);
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        if (listener != null) {
            listener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    @Override
    public void onPlayerInfo(BasePlayer.PlayerInfo info) {
        if (listener != null) {
            listener.onPlayerInfo(info);
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }
}
