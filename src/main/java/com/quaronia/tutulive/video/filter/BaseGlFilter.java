/*
 * Defines the shared lifecycle and drawing helpers for GLES 2.0 filters. init runs onPrepare and
 * then onInitComplete, destroy runs onDestroy, and subclasses supply drawFrame. Sizes from setSize
 * feed the subclasses' viewport, and runOnDraw queues work that runPendingTasks drains oldest
 * first.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.QuadDrawer;

import java.util.LinkedList;

public abstract class BaseGlFilter {
    protected QuadDrawer glHelper;
    protected boolean initialized;
    protected int width;
    protected int height;
    protected String filterName;

    private final LinkedList<Runnable> runQueue = new LinkedList<>();

    public BaseGlFilter() {
        glHelper = new QuadDrawer();
    }

    /**
     * The flag is set between the two hooks, so isInitialized() reads false inside onPrepare and
     * true inside onInitComplete.
     */
    public final void init() {
        onPrepare();
        initialized = true;
        onInitComplete();
    }

    protected abstract void onInitComplete();
    protected abstract void onPrepare();
    protected abstract void onDestroy();

    /**
     * Returns whatever FilterFactory.createByName gives for the current filterName, so it only
     * yields a match when a subclass has set that name.
     */
    public BaseGlFilter createFilter(Context context) {
        return FilterFactory.createByName(context, filterName);
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * The flag is cleared before onDestroy runs, so isInitialized() already reads false inside the
     * hook.
     */
    public final void destroy() {
        initialized = false;
        onDestroy();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Clears to opaque black (alpha 1); the subclass prepareDraw overrides call this first.
     */
    public void prepareDraw() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public abstract void drawFrame(int textureId);

    /**
     * Keeps removing and running the head until the queue is empty, so a task that queues another
     * also gets run in the same call.
     */
    protected void runPendingTasks() {
        while (!runQueue.isEmpty()) {
            runQueue.removeFirst().run();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The location is looked up by name on each call, and glUniform1f writes to the program in
     * use, so programId should be the active one.
     */
    protected void setFloatUniform(final int programId, final String name, final float floatValue) {
        int location = GLES20.glGetUniformLocation(programId, name);
        GLES20.glUniform1f(location, floatValue);
    }

    /**
     * Queues the given Runnable to be run by {@link #runPendingTasks()}.
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (runQueue) {
            runQueue.addLast(runnable);
        }
    }

    /**
     * A tex of -1 means no texture, and nothing is bound. unit is the GL enum and unitid the
     * matching index given to the sampler, e.g. GL_TEXTURE0 with 0.
     */
    protected void bindTextureUnit(int tex, int unit, int pos, int unitid) {
        if (tex != -1) {
            GLES20.glActiveTexture(unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glUniform1i(pos, unitid);
        }
    }
}
