/*
 * Plays a video inside a FrameLayout by pairing a VideoView with a BasePlayer, either CustomPlayer
 * or SystemPlayer. The player reports its events back to this object, which records the video size
 * and seek range, applies the play-when-prepared and looping flags, and forwards events to a
 * VideoPlayerListener. Calls go in this order: setUseCustomRenderer, then setPlayerConfig or
 * setView, then an optional size or info, then setDataSource, then play or resume. While running,
 * a main-thread timer reports progress within the seek range and jumps back to its start when the
 * end is reached.
 */
package com.quaronia.tutulive.video;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.util.ImageItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoPlayer implements BasePlayer.PlayerListener {
    public interface VideoPlayerListener {
        void onProgress(float percent);

        void onBufferingUpdate(int percentage);

        void onVideoSizeChanged(int videoWidth, int videoHeight);

        void onPlayerInfo(BasePlayer.PlayerInfo info);

        void onCompletion();

        void onPrepared();
    }

    private VideoView view;
    private BasePlayer player;
    private Context context;

    private FrameLayout container;
    private String dataSource;

    private boolean looping = true;
    private boolean prepared = false;
    private boolean playWhenPrepared = false;
    private boolean useCustomRenderer = false;
    private int videoWidth, videoHeight;

    private long seekStart, seekEnd;
    private ImageItem videoInfo;
    private Disposable progressTimer;

    private VideoPlayerListener listener;

    public void setUseCustomRenderer(boolean useCustomRenderer) {
        this.useCustomRenderer = useCustomRenderer;
    }

    @Override
    public void onSeekComplete(BasePlayer mp) {

    }

    /**
     * A size set earlier through setVideoSize or setVideoInfo takes precedence; otherwise the
     * player's size is used. The seek range is reset to the whole clip, from 0 to the duration,
     * and prepared is set only after the optional start.
     */
    @Override
    public void onPrepared(BasePlayer mp) {
        Logger.debug("VideoPlayer", "onPrepared");
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
        }
        view.setVideoSize(videoWidth, videoHeight);
        seekStart = 0;
        seekEnd = mp.getDuration();

        if (playWhenPrepared)
            mp.start();

        prepared = true;

        if (listener != null)
            listener.onPrepared();
    }

    @Override
    public void onCompletion(BasePlayer mp) {
        Logger.debug("VideoPlayer", "onCompletion");
        // When looping, playback jumps back to the start of the seek range; otherwise the progress
        // timer is stopped.
        if (looping)
            seekTo(seekStart);
        else
            stopProgressTimer();

        if (listener != null)
            listener.onCompletion();
    }

    @Override
    public void onBufferingUpdate(BasePlayer mp, int percent) {
        Logger.debug("VideoPlayer", "onBufferingUpdate:" + percent);
        if (listener != null)
            listener.onBufferingUpdate(percent);
    }

    /**
     * Stops progress reporting and returns true; the listener is not told about errors.
     */
    @Override
    public boolean onError(BasePlayer mp, int what, int extra) {
        stopProgressTimer();

        return true;
    }

    @Override
    public void onPlayerInfo(BasePlayer.PlayerInfo info) {
        if (listener != null)
            listener.onPlayerInfo(info);
    }

    @Override
    public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
        if (listener != null)
            listener.onVideoSizeChanged(width, height);
    }

    public VideoPlayer(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public VideoPlayer(Context context, FrameLayout container, boolean looping) {
        this(context, container);
        this.looping = looping;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public int getViewWidth() {
        return view.getViewWidth();
    }

    public int getViewHeight() {
        return view.getViewHeight();
    }

    /**
     * Builds the view from the config and adds it to the container. The player is created here
     * too, so setUseCustomRenderer must come before this.
     */
    public void setPlayerConfig(PlayerConfig config) {
        setView(new VideoView(config));
    }

    /**
     * The player is created only once, on the first view, according to the useCustomRenderer flag;
     * later views reuse it. The view is added centred and filling the container.
     */
    public void setView(VideoView view) {
        this.view = view;
        if (player == null) {
            if (useCustomRenderer)
                player = new CustomPlayer(context, this);
            else
                player = new SystemPlayer(this);
        }
        this.view.setPlayer(player);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container.addView(this.view.getView(), params);
    }

    public void setPlayWhenPrepared(boolean playWhenPrepared) {
        this.playWhenPrepared = playWhenPrepared;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null)
            player.setLooping(looping);
    }

    /**
     * The range applies only while the player is playing; otherwise the call changes nothing.
     */
    public void setSeekRange(int start, int end) {
        Logger.debug("VideoPlayer", String.format("setSeekPos, start:%d, end:%d", start, end));
        if (null != player && player.isPlaying()) {
            seekStart = start;
            seekEnd = end;
            player.seekTo(seekStart);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // A zero height is derived from the width in a 16:9 portrait ratio, so a width of 720
        // gives a height of 1280.
        if (videoHeight == 0)
            videoHeight = (int) (videoWidth * 16.0f / 9);
    }

    public void setVideoInfo(ImageItem info) {
        videoInfo = info;
        // When getType() is 90 or 270 and the stored width exceeds the height, the two are
        // swapped, so 1920 by 1080 becomes 1080 by 1920.
        if ((videoInfo.getType() == 90 || videoInfo.getType() == 270) && videoInfo.getWidth() > videoInfo.getHeight()) {
            videoWidth = videoInfo.getHeight();
            videoHeight = videoInfo.getWidth();
        } else {
            videoWidth = videoInfo.getWidth();
            videoHeight = videoInfo.getHeight();
        }
    }

    public boolean isPlaying() {
        return null != player && player.isPlaying();
    }

    /**
     * Needs setView first, because view and player are used without null checks. An IOException
     * from prepare is only printed, which leaves prepared false so play does nothing.
     */
    public void setDataSource(String path) {
        dataSource = path;
        if (videoHeight != 0 && videoWidth != 0)
            view.setVideoSize(videoWidth, videoHeight);

        player.setDataSource(dataSource);
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void play() {
        if (null != player && !player.isPlaying() && prepared) {
            player.start();
        }
    }

    public void seekTo(long milliSecond) {
        if (player != null)
            player.seekTo(milliSecond);
    }

    /**
     * The player reference is dropped, so later null-checked calls do nothing. setDataSource and
     * setVolume need a new view before they can be used again.
     */
    public void release() {
        Logger.debug("VideoPlayer", "release");
        if (player != null) {
            player.reset();
            player.stop();
            player = null;
        }

        if (view != null && view.getView() != null && container != null) {
            container.removeView(view.getView());
            view.release();
        }
        stopProgressTimer();
    }

    public void pause() {
        if (null != player && prepared)
            player.pause();
        if (view != null)
            view.onPause();

        stopProgressTimer();
    }

    /**
     * Only resume starts the progress timer; play and onPrepared do not.
     */
    public void resume() {
        if (null != player && prepared)
            player.start();
        if (view != null)
            view.onResume();

        startProgressTimer();
    }

    /**
     * The player is released but kept, and prepared is cleared, so play, pause and resume skip the
     * player until onPrepared runs again.
     */
    public void stop() {
        if (player != null)
            player.release();

        prepared = false;
        stopProgressTimer();
    }

    public void pausePlayerOnly() {
        if (null != player) {
            player.reset();
        }
    }


    /**
     * Any earlier subscription is disposed first so only one timer runs. The timer fires at once
     * and then every 33 ms on the main thread.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = Observable.interval(0L, 33L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(
                l -> {
                    long currentPosition = player.getCurrentPosition();
                    if (!prepared)
                        return;

                    // Reaching seekEnd loops back to seekStart, and a seekEnd of 0 turns this off.
                    // Progress is the fraction of the range played: with a range of 2000 to 6000
                    // and a position of 3000, the listener gets 0.25.
                    if (currentPosition >= seekEnd && seekEnd > 0) {
                        player.seekTo(seekStart);
                    } else {
                        if (listener != null) {
                            float precent = ((float) (currentPosition - seekStart) / (float) (seekEnd - seekStart));
                            listener.onProgress(precent);
                        }
                    }
                }, e -> {
                    Logger.error("VideoPlayer", e.getMessage());
                }
        );
    }

    private void stopProgressTimer() {
        if (null != progressTimer && !progressTimer.isDisposed())
            progressTimer.dispose();
    }
}
