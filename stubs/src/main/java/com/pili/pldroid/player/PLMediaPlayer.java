/*
 * Stand-in for com.pili.pldroid.player.PLMediaPlayer from Qiniu's PLDroidPlayer SDK, which ships
 * as a jar download (with native libraries) and no registry serves. Only the members the app
 * calls. Nothing is fetched or decoded: a clock stands in for playback.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Plays one data source, reporting to its listeners on the main thread as the SDK's player does;
 * used from the main thread.
 * <ul>
 * <li>prepareAsync reports onPrepared after the call returns, then onVideoSizeChanged when the
 * size is known. A local file that does not exist reports onError(ERROR_CODE_OPEN_FAILED)
 * instead, as does preparing with no data source.</li>
 * <li>The length and video size of a local file or content URI come from its metadata
 * (MediaMetadataRetriever, which reads the container without decoding). A network source, or any
 * source when the option "live-streaming" is 1, has length 0: it plays until stopped and never
 * completes.</li>
 * <li>start reports MEDIA_INFO_VIDEO_RENDERING_START the first time after each prepare. The
 * position then runs with the clock; at the end the player completes (onCompletion), or starts
 * over when looping.</li>
 * <li>seekTo moves the position (within the length) and reports onSeekComplete.</li>
 * </ul>
 */
public class PLMediaPlayer {
    private enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, RELEASED
    }

    private final Context context;
    private final boolean liveStreaming;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };

    private PLOnPreparedListener preparedListener;
    private PLOnInfoListener infoListener;
    private PLOnCompletionListener completionListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;
    private PLOnErrorListener errorListener;
    private PLOnSeekCompleteListener seekCompleteListener;
    private PLOnAudioFrameListener audioFrameListener;

    private State state = State.IDLE;
    private String dataSource;
    private SurfaceHolder display;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean looping;
    /**
     * Length in ms; 0 for a live or unknown one.
     */
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /**
     * Position in ms when playback last started or stopped moving.
     */
    private long position;
    private long startedAt;
    private boolean renderingStarted;

    public PLMediaPlayer(Context context, AVOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.liveStreaming = options != null && options.getInteger("live-streaming", 0) == 1;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /**
     * Kept; the stand-in decodes no audio, so it is never called.
     */
    public void setOnAudioFrameListener(PLOnAudioFrameListener listener) {
        audioFrameListener = listener;
    }

    /**
     * A URL or a local path. An empty one throws IOException.
     */
    public void setDataSource(String path) throws IOException {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource called in state " + state);
        }
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source given");
        }
        dataSource = path;
        state = State.INITIALIZED;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Throws IllegalStateException once prepared, playing or released.
     */
    public void prepareAsync() {
        if (state == State.IDLE || state == State.ERROR) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fail();
                }
            });
            return;
        }
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync called in state " + state);
        }
        state = State.PREPARING;
        final long requestedAt = SystemClock.uptimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishPreparing(requestedAt);
            }
        });
    }

    private void finishPreparing(long requestedAt) {
        if (state != State.PREPARING) {
            return;
        }
        Uri uri = Uri.parse(dataSource);
        boolean local = dataSource.startsWith("/") || "file".equals(uri.getScheme());
        if (local) {
            String path = dataSource.startsWith("/") ? dataSource : uri.getPath();
            if (path == null || !new File(path).isFile()) {
                fail();
                return;
            }
        }
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        if (local || "content".equals(uri.getScheme())) {
            readMetadata(local, uri);
        }
        if (liveStreaming) {
            duration = 0;
        }
        state = State.PREPARED;
        position = 0;
        renderingStarted = false;
        if (preparedListener != null) {
            preparedListener.onPrepared((int) (SystemClock.uptimeMillis() - requestedAt));
        }
        if (state != State.RELEASED && videoWidth > 0 && videoHeight > 0 && videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    /**
     * Length and size from the container; whatever cannot be read stays 0.
     */
    private void readMetadata(boolean local, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local) {
                retriever.setDataSource(dataSource.startsWith("/") ? dataSource : uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException unreadable) {
            // Not a media file the platform can read: length and size stay unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Math.max(0, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void fail() {
        if (state == State.RELEASED) {
            return;
        }
        state = State.ERROR;
        if (errorListener != null) {
            errorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
        }
    }

    /**
     * Ignored unless prepared, paused or completed (a completed player starts from the
     * beginning).
     */
    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        if (state == State.COMPLETED) {
            position = 0;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!renderingStarted) {
            renderingStarted = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != State.RELEASED && infoListener != null) {
                        infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state != State.STARTED) {
            return;
        }
        position = getCurrentPosition();
        state = State.PAUSED;
        mainHandler.removeCallbacks(reachEnd);
    }

    /**
     * Playback ends; prepareAsync is needed before playing again.
     */
    public void stop() {
        if (state == State.IDLE || state == State.INITIALIZED || state == State.RELEASED || state == State.ERROR) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        state = State.STOPPED;
        position = 0;
    }

    /**
     * No listener is called after this.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        state = State.RELEASED;
        preparedListener = null;
        infoListener = null;
        completionListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        seekCompleteListener = null;
        audioFrameListener = null;
        display = null;
        surface = null;
    }

    /**
     * In ms, kept within the length when there is one.
     */
    public void seekTo(long msec) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        long target = Math.max(0, msec);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        position = target;
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.RELEASED && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /**
     * In ms; 0 for a live source or one whose length is unknown.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * In ms.
     */
    public long getCurrentPosition() {
        if (state != State.STARTED) {
            return position;
        }
        long now = position + (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    private void scheduleEnd() {
        mainHandler.removeCallbacks(reachEnd);
        if (duration > 0) {
            mainHandler.postDelayed(reachEnd, Math.max(0, duration - position));
        }
    }

    private void onReachedEnd() {
        if (state != State.STARTED) {
            return;
        }
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        position = duration;
        state = State.COMPLETED;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }
}
