/*
 * Draws the camera's OES texture through a chain of GL filters onto the GLSurfaceView and serves
 * encoder and snapshot requests on the GL thread. The FilterGroup starts with the FlatOES filter
 * that reads the camera texture and ends with the ProcessResultFilter, whose result texture feeds
 * the encoder. A user filter, when set, sits between them. Work that needs the GL context is
 * queued with runOnDraw so it runs on the render thread during a draw. After each draw, the
 * listener receives the OES filter's texture matrix.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.video.filter.BaseGlFilter;
import com.quaronia.tutulive.video.filter.FilterGroup;
import com.quaronia.tutulive.video.filter.FlatOESFilter;
import com.quaronia.tutulive.video.filter.ProcessResultFilter;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染视频的GlRenderer
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class VideoRenderer implements GLSurfaceView.Renderer {
    private Context context;
    private FilterGroup filterGroup;
    private RenderListener listener;
    private FlatOESFilter oesFilter;
    private ProcessResultFilter resultFilter;

    /**
     * Filter in the middle slot of the chain; null when none is set.
     */
    private BaseGlFilter userFilter;
    /**
     * Counted in the index arithmetic of removeUserFilter and setFilter.
     */
    private BaseGlFilter extraFilter;

    public VideoRenderer(Context context, BaseGlFilter userFilter, RenderListener listener) {
        this.context = context;
        this.listener = listener;
        this.userFilter = userFilter;
        //image process filters
        this.filterGroup = new FilterGroup();
        //direct oes filter
        this.oesFilter = new FlatOESFilter(context, Rotation.ROTATION_270, true, false);
        this.filterGroup.addFilter(this.oesFilter);
        //beauty or other filters
        if (userFilter != null) {
            this.filterGroup.addFilter(userFilter);
        }
        //final result
        this.resultFilter = new ProcessResultFilter(context);
        // Added last so it stays the final stage; removeUserFilter and setFilter count back from
        // the end of the list to find the user slot.
        this.filterGroup.addFilter(this.resultFilter);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.debug("VideoRender","onSurfaceCreated");
        // Runs on the GL thread once a context exists, so the filters can build their GL
        // resources.
        this.filterGroup.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0,0, width, height);
        this.filterGroup.setSize(width, height);
        // The listener may reopen the camera here on the OES texture created during init.
        this.listener.onRenderSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Logger.debug("VideoRender","renderDrawFrame");
        if(this.filterGroup != null) {
            // Each draw starts from the camera's OES texture.
            this.filterGroup.drawFrame(this.getOesTextureId());
        }
        this.listener.onTransformUpdated(this.oesFilter.getStMatrix());
    }


    public int getOesTextureId() {
        return this.oesFilter.getTextureId();
    }

    /**
     * Works out the user filter's position from the end of the list. With [oes, user, result],
     * size 3 gives index 3-1-1 = 1. With an extra filter it counts back two instead. Unlike
     * setFilter, the removal runs at once, not on the GL thread.
     */
    public void removeUserFilter() {
        if (this.userFilter == null || this.filterGroup == null) {
            return;
        }
        this.userFilter = null;
        int index = this.filterGroup.getMergedFilters().size() -1;
        if (this.extraFilter != null) {
            index -= 2;
        } else {
            index -= 1;
        }
        this.filterGroup.removeFilter(index);
    }

    /**
     * NONE is ignored. The new filter is created and inserted on the GL thread, just before the
     * result filter, or before the extra filter when one is set. Example: with [oes, result],
     * index 2-1 = 1 puts it between the two.
     */
    public void setFilter(FilterFactory filterType) {
        if (this.filterGroup == null || filterType == FilterFactory.NONE) {
            return;
        }
        this.filterGroup.runOnDraw(() -> {
            this.userFilter = filterType.create(this.context);
            int index = this.filterGroup.getMergedFilters().size() -1;
            if (this.extraFilter != null) {
                index -= 1;
            }
            this.filterGroup.addFilter(this.userFilter, index);
        });
    }

    /**
     * Only the OES filter's MVP matrix is updated; the GL viewport is set in onSurfaceChanged.
     */
    public void setOutputSize(int width,int height){
        this.oesFilter.updateMvpMatrix(width,height);
    }

    /**
     * eglGetCurrentContext returns the context current on the calling thread. The call is queued
     * so it runs on the render thread, where the renderer's context is current.
     */
    public void attachEncoder(VideoEncoder encoder) {
        if (this.filterGroup == null) {
            return;
        }
        this.filterGroup.runOnDraw(() -> {
            if(encoder != null){
                encoder.setEglContext(EGL14.eglGetCurrentContext(), this.resultFilter.getResultTexture());
            }
        });
    }

    /**
     * The queued task reads from whatever framebuffer is bound when it runs during a draw.
     */
    public void captureFrame(final int width,final int height){
        if(this.filterGroup == null){
            return ;
        }
        this.filterGroup.runOnDraw(() -> {
            Bitmap bitmap = this.readPixels(width,height);
            if(bitmap == null){
                return;
            }
            if(this.listener != null){
                this.listener.onSnapshot(bitmap);
            }
        });
    }

    /**
     * Allocates width*height ints twice; for example 720x1280 needs 921,600 ints in each array.
     * Returns null if anything throws.
     */
    private Bitmap readPixels(final int width, final int height){
        int size = width * height;
        Bitmap bitmap = null;
        try {
            int result[] = new int[size];
            IntBuffer glBuffer = IntBuffer.allocate(size);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, glBuffer);
            int array[] = glBuffer.array();
            // flip rows vertically, GL reads from the bottom up
            for (int row=0; row<height; row++) {
                for (int pix = 0; pix < width ; pix++) {
                    // GL row 0 goes to the bitmap's last row, row 1 to the one above it, and so
                    // on.
                    result[(height - row - 1) * width + pix] = array[row * width + pix];
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Copies the GL bytes as they are, with no channel reordering.
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(result));
        }catch (Exception e){
            Logger.error("VideoRender",e.getMessage());
        }
        return bitmap;
    }

}
