/*
 * Wraps one MediaPlayer at a time behind BasePlayer and copies its lifecycle into the private
 * state field. Every public call checks that field before it touches the player, and the
 * MediaPlayer callbacks move it forward: PREPARING to PREPARED, STARTED to COMPLETED, and any
 * state to ERROR. setDataSource makes the player on demand and resets a reused one. prepare then
 * runs asynchronously, so start, seekTo and getDuration do nothing until onPrepared has set
 * PREPARED. Surface, looping and volume are kept in fields so that ensurePlayer can apply them
 * again to a new instance.
 */
package com.quaronia.tutulive.video;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;

/**
 * BasePlayer on android.media.MediaPlayer. It keeps track of the MediaPlayer state, so calls that
 * MediaPlayer refuses in the current state are skipped instead of throwing. release frees the
 * MediaPlayer; a later setDataSource makes a new one with the same surface, volume and looping.
 * A seek after the end of a clip that does not loop plays on from the new position.
 */
public class SystemPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "SystemPlayer";

    /**
     * Follows MediaPlayer's own states. ERROR is entered only through onError or a failed
     * setDataSource, and only reset, release or a new setDataSource leave it.
     */
    private enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR
    }

    /**
     * Null before the first setDataSource and after release. The state field is IDLE whenever this
     * is null, so the methods that check only state never reach a null player.
     */
    private MediaPlayer mediaPlayer;
    private State state = State.IDLE;
    /**
     * The surface and the three settings below stay set after release, so that ensurePlayer can
     * apply them to the next MediaPlayer it makes.
     */
    private Surface surface;
    private boolean looping;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    public SystemPlayer(PlayerListener listener) {
        super(listener);
    }

    @Override
    public void setDataSource(String path) {
        // MediaPlayer accepts setDataSource only in IDLE, so a reused player that has left IDLE is
        // reset first.
        ensurePlayer();
        if (state != State.IDLE) {
            mediaPlayer.reset();
            state = State.IDLE;
        }
        try {
            mediaPlayer.setDataSource(path);
            state = State.INITIALIZED;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "setDataSource: " + e.getMessage());
            state = State.ERROR;
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mediaPlayer != null && state != State.ERROR) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Prepares asynchronously; onPrepared reports the end. Throws when no data source could be
     * set.
     */
    @Override
    public void prepare() throws IOException {
        // STOPPED is allowed because a stopped MediaPlayer has to be prepared again before it can
        // start.
        if (mediaPlayer == null || (state != State.INITIALIZED && state != State.STOPPED)) {
            throw new IOException("no data source to prepare, state " + state);
        }
        // PREPARING keeps getCurrentPosition and getDuration at 0 until onPrepared moves the state
        // to PREPARED.
        state = State.PREPARING;
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        // From COMPLETED, MediaPlayer starts the clip again from its beginning; from STARTED the
        // call is simply repeated.
        if (state == State.PREPARED || state == State.PAUSED || state == State.STARTED
                || state == State.COMPLETED) {
            mediaPlayer.start();
            state = State.STARTED;
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            state = State.IDLE;
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null && state != State.ERROR) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void pause() {
        if (state == State.STARTED || state == State.PAUSED) {
            mediaPlayer.pause();
            state = State.PAUSED;
        }
    }

    @Override
    public boolean isPlaying() {
        // Also asks MediaPlayer, because playback can end before onCompletion has moved the state
        // off STARTED.
        return mediaPlayer != null && state == State.STARTED && mediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        // Afterwards state is IDLE, so every call guarded by state is skipped until setDataSource
        // makes a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = State.IDLE;
    }

    @Override
    public void stop() {
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED || state == State.STOPPED) {
            mediaPlayer.stop();
            state = State.STOPPED;
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED) {
            mediaPlayer.seekTo((int) milliseconds);
            // The state is set here at once rather than in onSeekComplete, so isPlaying and pause
            // act on the new playback right away.
            if (state == State.COMPLETED) {
                mediaPlayer.start();
                state = State.STARTED;
            }
        }
    }

    @Override
    public long getDuration() {
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED || state == State.STOPPED) {
            return mediaPlayer.getDuration();
        }
        // Also 0 while IDLE, INITIALIZED, PREPARING or ERROR, where MediaPlayer cannot report a
        // duration.
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null || state == State.ERROR ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null || state == State.ERROR ? 0 : mediaPlayer.getVideoHeight();
    }

    /**
     * Kept for a MediaPlayer made later; null takes the surface away.
     */
    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null && state != State.ERROR) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Logger.error(TAG, "setSurface: " + e.getMessage());
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public long getCurrentPosition() {
        // PREPARING is excluded because MediaPlayer has no valid position until prepare finishes.
        if (mediaPlayer == null || state == State.IDLE || state == State.ERROR
                || state == State.PREPARING) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Only makes a player when none exists; a new instance starts in IDLE, which is why state is
     * forced to IDLE.
     */
    private void ensurePlayer() {
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        state = State.IDLE;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setLooping(looping);
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player other than the current one are ignored, so they cannot change
        // the state that belongs to the current player.
        if (mp != mediaPlayer) {
            return;
        }
        state = State.PREPARED;
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A completion that arrives after an error is ignored, so the state stays ERROR and the
        // listener hears only onError.
        if (mp != mediaPlayer || state == State.ERROR) {
            return;
        }
        state = State.COMPLETED;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    /**
     * Returning true keeps MediaPlayer from also calling onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, String.format("error what:%d, extra:%d", what, extra));
        if (mp != mediaPlayer) {
            return true;
        }
        state = State.ERROR;
        if (listener != null) {
            listener.onError(this, what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Every info code goes to BasePlayer's dispatchPlayerInfo; returning true marks it as
        // handled.
        dispatchPlayerInfo(what);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }
}
