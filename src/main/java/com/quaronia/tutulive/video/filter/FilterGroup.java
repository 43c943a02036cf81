package com.quaronia.tutulive.video.filter;

import android.opengl.GLES20;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.video.TextureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs filters one after another: each filter draws into a framebuffer whose texture is the next
 * filter's input, and the last one draws into whatever framebuffer is bound when drawFrame is
 * called (the screen or the encoder surface). A FilterGroup added to a group is drawn as one step.
 *
 * Filters may be added and removed from any thread. The GL work this needs (initialising new
 * filters, resizing the framebuffers, destroying removed filters) is done on the GL thread in the
 * next drawFrame.
 */
public class FilterGroup extends BaseGlFilter {
    private static final String TAG = "FilterGroup";

    /** Guarded by itself. */
    private final List<BaseGlFilter> filters = new ArrayList<>();

    /** One framebuffer and texture per filter except the last. */
    private int[] frameBuffers = new int[0];
    private int[] frameBufferTextures = new int[0];
    private int frameBufferWidth;
    private int frameBufferHeight;

    public FilterGroup() {
        filterName = "FilterGroup";
    }

    public void addFilter(BaseGlFilter filter) {
        if (filter == null) {
            return;
        }
        synchronized (filters) {
            filters.add(filter);
        }
    }

    /**
     * Inserts at index in draw order; an index past the end appends.
     */
    public void addFilter(BaseGlFilter filter, int index) {
        if (filter == null) {
            return;
        }
        synchronized (filters) {
            filters.add(Math.max(0, Math.min(index, filters.size())), filter);
        }
    }

    /**
     * Takes the filter out of the draw order at once; its GL objects are freed on the GL thread
     * after the next frame. An index out of range does nothing.
     */
    public void removeFilter(int index) {
        BaseGlFilter removed;
        synchronized (filters) {
            if (index < 0 || index >= filters.size()) {
                return;
            }
            removed = filters.remove(index);
        }
        destroyLater(removed);
    }

    public void removeFilter(BaseGlFilter filter) {
        boolean removed;
        synchronized (filters) {
            removed = filters.remove(filter);
        }
        if (removed) {
            destroyLater(filter);
        }
    }

    /**
     * A copy of the filters in draw order.
     */
    public List<BaseGlFilter> getMergedFilters() {
        synchronized (filters) {
            return Collections.unmodifiableList(new ArrayList<>(filters));
        }
    }

    /**
     * The first OES filter, the one that takes the camera or decoder frames; null if there is
     * none.
     */
    public FlatOESFilter getOesFilter() {
        for (BaseGlFilter filter : getMergedFilters()) {
            if (filter instanceof FlatOESFilter) {
                return (FlatOESFilter) filter;
            }
        }
        return null;
    }

    /**
     * The OES texture of the first OES filter, valid after init; -1 if there is no such filter.
     */
    public int getOesTextureId() {
        FlatOESFilter oesFilter = getOesFilter();
        return oesFilter == null ? TextureUtil.NO_TEXTURE : oesFilter.getTextureId();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (BaseGlFilter filter : getMergedFilters()) {
            filter.setSize(width, height);
        }
    }

    @Override
    protected void onPrepare() {
        for (BaseGlFilter filter : getMergedFilters()) {
            if (filter.isInitialized()) {
                filter.setSize(width, height);
            } else {
                prepareFilter(filter);
            }
        }
    }

    @Override
    protected void onInitComplete() {

    }

    /**
     * Destroys every filter and the framebuffers. Needs the GL context current; without it the GL
     * objects go away with the context.
     */
    @Override
    protected void onDestroy() {
        for (BaseGlFilter filter : getMergedFilters()) {
            if (filter.isInitialized()) {
                filter.destroy();
            }
        }
        deleteFrameBuffers();
        // Tasks queued for this group (e.g. destroying removed filters) run now, while the context
        // may still be current.
        runPendingTasks();
    }

    /**
     * Draws textureId through every filter. Tasks queued with runOnDraw run after the frame, so
     * a read-back sees the frame just drawn.
     */
    @Override
    public void drawFrame(int textureId) {
        List<BaseGlFilter> steps = getMergedFilters();
        int count = steps.size();
        if (initialized && count > 0 && width > 0 && height > 0) {
            int[] bound = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
            for (BaseGlFilter filter : steps) {
                if (!filter.isInitialized()) {
                    prepareFilter(filter);
                }
            }
            updateFrameBuffers(count - 1);

            int input = textureId;
            for (int i = 0; i < count; i++) {
                BaseGlFilter filter = steps.get(i);
                boolean last = i == count - 1;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, last ? bound[0] : frameBuffers[i]);
                filter.drawFrame(input);
                if (!last) {
                    input = frameBufferTextures[i];
                }
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
        }
        runPendingTasks();
    }

    private void prepareFilter(BaseGlFilter filter) {
        filter.init();
        filter.setSize(width, height);
    }

    private void destroyLater(final BaseGlFilter filter) {
        runOnDraw(() -> {
            if (filter.isInitialized()) {
                filter.destroy();
            }
        });
    }

    /**
     * Keeps count framebuffers of the group's size, remaking all of them when the count or the
     * size changed.
     */
    private void updateFrameBuffers(int count) {
        if (frameBuffers.length == count && frameBufferWidth == width && frameBufferHeight == height) {
            return;
        }
        deleteFrameBuffers();
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        if (count == 0) {
            return;
        }
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        for (int i = 0; i < count; i++) {
            frameBufferTextures[i] = TextureUtil.createTexture(width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Logger.error(TAG, "framebuffer incomplete: 0x" + Integer.toHexString(status));
            }
        }
        frameBufferWidth = width;
        frameBufferHeight = height;
    }

    private void deleteFrameBuffers() {
        if (frameBuffers.length > 0) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
        }
        frameBuffers = new int[0];
        frameBufferTextures = new int[0];
        frameBufferWidth = 0;
        frameBufferHeight = 0;
    }
}
