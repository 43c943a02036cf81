/*
 * Abstract base for a video player that concrete implementations extend. It holds the listener
 * they report to and turns raw Android MediaPlayer info codes into the small PlayerInfo enum.
 * Subclasses implement the playback controls and pass each info code they receive to
 * dispatchPlayerInfo, so listeners see only the four states named there.
 */
package com.quaronia.tutulive.video;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 视频播放器的基本接口，可有多种实现
 */

public abstract class BasePlayer {
    /**
     * States a listener can observe; each value matches one MediaPlayer info code handled in
     * dispatchPlayerInfo.
     */
    public enum PlayerInfo{
        UNKNOWN,
        VIDEO_RENDER_START,
        BUFFER_START,
        BUFFER_END,
    }
    /**
     * May be null; dispatchPlayerInfo checks for that before any callback.
     */
    protected  PlayerListener listener;
    protected BasePlayer(PlayerListener listener) {
        this.listener = listener;
    }

    public interface  PlayerListener{

        void onPrepared(BasePlayer mp);

        void onBufferingUpdate(BasePlayer mp, int percent);

        boolean onError(BasePlayer mp, int what, int extra);

        void onCompletion(BasePlayer mp);

        void onVideoSizeChanged(BasePlayer mp, int width, int height);

        void onSeekComplete(BasePlayer mp);

        void onPlayerInfo(PlayerInfo info);
    }

    /**
     * Maps a MediaPlayer info code to a PlayerInfo and forwards it; for example
     * MEDIA_INFO_BUFFERING_START becomes BUFFER_START. Codes other than the four handled ones are
     * dropped with no callback, and nothing happens when no listener is set.
     */
    protected void dispatchPlayerInfo(int what){
        if(this.listener == null){
            return;
        }
        if(what == android.media.MediaPlayer.MEDIA_INFO_UNKNOWN){
            this.listener.onPlayerInfo(PlayerInfo.UNKNOWN);
        }else if(what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
            this.listener.onPlayerInfo(PlayerInfo.VIDEO_RENDER_START);
        }else if(what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START){
            this.listener.onPlayerInfo(PlayerInfo.BUFFER_START);
        }else if(what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END){
            this.listener.onPlayerInfo(PlayerInfo.BUFFER_END);
        }
    }


    public abstract  void setDataSource(String path);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void prepare()throws IOException;

    public abstract void start();

    public abstract void reset();

    public abstract void setLooping(boolean looping);

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void release();

    public abstract void stop();

    public abstract void seekTo(long milliseconds);

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract long getCurrentPosition() ;

}
