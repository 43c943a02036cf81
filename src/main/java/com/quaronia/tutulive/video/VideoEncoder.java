/*
 * Records a GL texture into an AVC track. It pairs MediaEncoder's drain thread with a second
 * thread, TextureWriter, which draws into the codec's input surface. start must run first, because
 * prepare makes the input surface, and setEglContext builds a writer only while capturing with
 * that surface, so a call before start or after stop leaves no writer. Each frameAvailableSoon
 * both counts a drain for the base thread and asks the writer for a draw; several requests that
 * arrive before a thread wakes collapse into one pass. On shutdown the writer is quit and joined
 * before the codec is freed, and the input surface is released last.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * H.264 encoder for the camera recording. Its input is a surface: once the renderer hands over
 * its EGL context and the texture with the processed picture (setEglContext), a thread with a
 * context shared with the renderer's draws that texture onto the codec's input surface for each
 * frameAvailableSoon.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "video/avc";
    /**
     * Only a rate hint in the format. Frames are stamped with real time, so the actual rate
     * follows how often frameAvailableSoon is called.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Bits per pixel and frame; 720x1280 at 30 fps gives about 6.9 Mbit/s.
     */
    private static final float BITS_PER_PIXEL = 0.25f;

    private final int width;
    private final int height;
    private Surface inputSurface;
    private TextureWriter writer;

    /**
     * The size of the recorded picture; the renderer's output, so portrait for the camera.
     */
    public VideoEncoder(Context context, VideoMuxer muxer, EncoderListener listener, int width, int height) {
        super("VideoEncoder", context, muxer, listener);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Tells the codec that its input comes from a Surface and not from byte buffers, which is
        // why encode is never used here and signalEndOfInput is overridden.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // For example 1080x1920: 0.25 * 30 * 2,073,600 = 15,552,000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BITS_PER_PIXEL * FRAME_RATE * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // A key frame every second, which is every 30 frames at the nominal rate.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        Logger.debug(tag, "prepare " + format);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come between configure and start
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    /**
     * Called on the renderer's GL thread with its current context and the 2D texture to record. A
     * second call replaces the drawing thread.
     */
    public void setEglContext(EGLContext sharedContext, int textureId) {
        TextureWriter old;
        TextureWriter next = null;
        // writer and capturing are read and changed under sync, the same lock frameAvailableSoon
        // and releaseResources use, so none of them sees a half-swapped writer.
        synchronized (sync) {
            old = writer;
            writer = null;
            // With no input surface or after stop, no writer is made, but the old one is still
            // quit below.
            if (inputSurface != null && capturing) {
                next = new TextureWriter(sharedContext, textureId, inputSurface, width, height);
                writer = next;
            }
        }
        if (old != null) {
            // quit only flags the old thread; it tears down its own EGL objects and is not joined
            // here.
            old.quit();
        }
        if (next != null) {
            // Started outside the lock, so EGL setup runs on the new thread without holding sync.
            next.start();
        }
    }

    /**
     * Drains the codec and draws the current texture onto its input surface.
     */
    @Override
    public void frameAvailableSoon() {
        // The base call counts a drain request and does nothing once stopped; the capturing check
        // below likewise keeps the writer from drawing after stop.
        super.frameAvailableSoon();
        TextureWriter current;
        synchronized (sync) {
            current = capturing ? writer : null;
        }
        if (current != null) {
            current.requestDraw();
        }
    }

    @Override
    protected void signalEndOfInput() {
        // A surface-input codec has no input buffers to queue an empty end-of-stream buffer in, so
        // the end is signalled on the surface. The base run calls this only while codec is
        // non-null.
        codec.signalEndOfInputStream();
    }

    @Override
    protected void releaseResources() {
        // The writer is quit and joined first so it stops drawing into the input surface before
        // the codec and the surface are freed. The join waits at most one second, and teardown
        // goes on after that either way.
        TextureWriter current;
        synchronized (sync) {
            current = writer;
            writer = null;
        }
        if (current != null) {
            current.quit();
            try {
                current.join(1000);
            } catch (InterruptedException e) {
                Logger.error(tag, e.getMessage());
            }
        }
        super.releaseResources();
        // Released after the codec that created it.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    /**
     * Owns an EGL context shared with the renderer's and a window surface on the codec input, and
     * draws the texture there on request.
     */
    private static class TextureWriter extends Thread {
        /**
         * EGL attribute asking for a config whose surfaces can feed a video encoder; setUp passes
         * it with the value 1.
         */
        private static final int EGL_RECORDABLE_ANDROID = 0x3142;
        private static final String VERTEX_SHADER =
                "attribute vec4 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "    gl_Position = aPosition;\n"
                        + "    vTexCoord = aTexCoord;\n"
                        + "}\n";
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "void main() {\n"
                        + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                        + "}\n";
        /**
         * The same vertex order as QuadDrawer, with t = 0 at the bottom, so the texture reaches
         * the encoder without a flip.
         */
        private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

        private final EGLContext sharedContext;
        private final int textureId;
        private final Surface surface;
        private final int width;
        private final int height;
        private final Object drawLock = new Object();
        /**
         * Counts draw requests not yet served. Only whether it is zero matters, because the loop
         * resets it rather than counting down: three requests before the thread wakes give one
         * draw.
         */
        private int pendingDraws;
        /**
         * Once set, the loop exits even if draws are still pending.
         */
        private boolean quit;

        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private int program;
        private int positionLocation;
        private int texCoordLocation;
        private int textureLocation;
        private FloatBuffer positions;
        private FloatBuffer texCoords;

        TextureWriter(EGLContext sharedContext, int textureId, Surface surface, int width, int height) {
            super("VideoEncoderWriter");
            this.sharedContext = sharedContext;
            this.textureId = textureId;
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        void requestDraw() {
            synchronized (drawLock) {
                pendingDraws++;
                drawLock.notifyAll();
            }
        }

        void quit() {
            synchronized (drawLock) {
                quit = true;
                drawLock.notifyAll();
            }
        }

        @Override
        public void run() {
            try {
                setUp();
                while (true) {
                    synchronized (drawLock) {
                        while (!quit && pendingDraws == 0) {
                            drawLock.wait();
                        }
                        if (quit) {
                            break;
                        }
                        pendingDraws = 0;
                    }
                    draw();
                }
            } catch (Exception e) {
                Logger.error("VideoEncoder", "writer: " + e.getMessage());
            } finally {
                // Runs even when setUp fails part way, freeing whatever it had made up to that
                // point.
                tearDown();
            }
        }

        private void setUp() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The EGL major and minor versions are written into version[0] and version[1].
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw new IllegalStateException("eglInitialize failed");
            }
            int[] configAttributes = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one matching config; a count of 0 means none matched.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new IllegalStateException("no recordable EGL config");
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            // Sharing the renderer's context is what lets textureId, a name made in the renderer's
            // context, be sampled from this one.
            context = EGL14.eglCreateContext(display, configs[0],
                    sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttributes, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                throw new IllegalStateException("eglCreateContext failed");
            }
            // The window surface wraps the codec's input surface, so each eglSwapBuffers hands one
            // frame to the encoder.
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
            if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                throw new IllegalStateException("eglCreateWindowSurface failed");
            }
            if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                throw new IllegalStateException("eglMakeCurrent failed");
            }
            program = createProgram();
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
            textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
            positions = floatBuffer(POSITIONS);
            texCoords = floatBuffer(TEX_COORDS);
        }

        private void draw() {
            // The viewport is the encoder's size, so the texture is stretched to fill the frame
            // whatever its own size.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation, 0);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positions);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The timestamp has to be set before the swap to apply to this frame. MediaEncoder's
            // drain later replaces the sample time with its own rising presentationTimeUs.
            EGLExt.eglPresentationTimeANDROID(display, eglSurface, System.nanoTime());
            EGL14.eglSwapBuffers(display, eglSurface);
        }

        /**
         * Frees this thread's EGL objects; the display stays initialized, since the renderer uses
         * it too.
         */
        private void tearDown() {
            // EGL_NO_DISPLAY here means tearDown already ran, or no display was ever obtained.
            if (display == EGL14.EGL_NO_DISPLAY) {
                return;
            }
            if (program != 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
            // Unbinds first so the surface and context are destroyed now rather than when they
            // stop being current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, eglSurface);
                eglSurface = EGL14.EGL_NO_SURFACE;
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
                context = EGL14.EGL_NO_CONTEXT;
            }
            // Frees EGL's per-thread state, since this thread ends right after.
            EGL14.eglReleaseThread();
            display = EGL14.EGL_NO_DISPLAY;
        }

        private static int createProgram() {
            int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // Shaders may be deleted once they are linked; the program keeps them until it is
            // itself deleted.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            if (status[0] != GLES20.GL_TRUE) {
                String log = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new IllegalStateException("program link failed: " + log);
            }
            return program;
        }

        private static int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new IllegalStateException("shader compile failed: " + log);
            }
            return shader;
        }

        private static FloatBuffer floatBuffer(float[] values) {
            // Client-side vertex arrays given to glVertexAttribPointer must be direct and in
            // native byte order.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }
}
