/*
 * Plays a live stream for a viewer with PLMediaPlayer, rendering into a TextureView placed inside
 * an inflated player layout. MSG_CREATE_PLAYER builds the player and adds the texture view. Once
 * that view's surface is available, the player is given the surface and prepared, and onPrepared
 * starts playback. MSG_ROOM_INFO stores the room orientation and rotation that onVideoSizeChanged
 * later uses to pick the aspect ratio and display rotation. MSG_DESTROY_PLAYER and release tear
 * down the player and texture view, and after release the cleared context turns handleMessage into
 * a no-op.
 */
package com.quaronia.tutulive.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.media.MediaStateListener.MediaState;
import com.quaronia.tutulive.room.RoomOrientation;
import com.quaronia.tutulive.view.AspectTextureView;
import com.quaronia.tutulive.view.TexturePlayerView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.IOException;

/**
 * 观众播放器
 */

public class PlayerMedia extends BaseMedia implements TextureView.SurfaceTextureListener,
        PLOnCompletionListener, PLOnErrorListener,
        PLOnInfoListener, PLOnPreparedListener,
        PLOnVideoSizeChangedListener{

    private PLMediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;
    private TexturePlayerView playerView;
    private AspectTextureView aspectView;
    /**
     * True once prepareAsync has been requested, not when preparation finishes. It stops a later
     * surface from starting a second prepare, and releasePlayer resets it.
     */
    private boolean  prepared;
    private String sourceUrl;
    /**
     * Both values come from MSG_ROOM_INFO and stay at 0 and null until then, in which case
     * onVideoSizeChanged takes the non-portrait branch with no rotation change.
     */
    private int rotation;
    private RoomOrientation orientation;

    public PlayerMedia(Context context, ViewGroup container, MediaStateListener listener){
        super(context, container, MediaRole.MEDIA_PLAYER, listener);
        initViews();
    }

    private void initViews(){
        rootView = (ViewGroup) LayoutInflater.from(contextRef.get())
                .inflate(R.layout.view_media_player, container, false);
        // Inserted at index 0 so the player sits behind any views the container already holds.
        container.addView(rootView, 0);
        playerView = (TexturePlayerView) rootView.findViewById(R.id.player_root);
        ((RelativeLayout.LayoutParams)playerView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    public void pause() {
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }
    }

    @Override
    public void start() {
        if(mediaPlayer!= null){
            mediaPlayer.start();
        }
    }

    @Override
    public void release() {
        // Clearing the weak reference makes handleMessage, onCompletion and onVideoSizeChanged
        // return early from then on.
        if(container != null && rootView != null){
            container.removeView(rootView);
            rootView = null;
        }
        if(contextRef != null){
            contextRef.clear();
        }
        releasePlayer();
    }

    private void releasePlayer(){
        if(mediaPlayer != null){
            // Nulling the field lets pause, start and onPrepared skip a released player. Resetting
            // prepared lets a newly created player be prepared again.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        surfaceTexture = null;
        removeAspectView();
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public void setSource(String url) {

    }

    @Override
    public void handleMessage(MediaMsg msg, Object param) {
        // Ignores every message once the context is gone, including after release.
        if(contextRef == null || contextRef.get() == null){
            return;
        }
        switch (msg){
            case MSG_CREATE_PLAYER:
                // The player must exist before the texture view is added. If the surface became
                // available first, setSurface would find no player and prepareAsync would never be
                // called.
                createPlayer((String)param);
                addAspectView();
                break;
            case MSG_ROOM_INFO:
                // param must be an Object[] holding a RoomOrientation and then an Integer
                // rotation; any other shape fails on these casts.
                Object[] objects = (Object[])param;
                orientation = (RoomOrientation) objects[0];
                rotation = (int) objects[1];
                break;
            case MSG_DESTROY_PLAYER:
                releasePlayer();
                break;
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if(isVisible){
            rootView.setVisibility(View.VISIBLE);
            start();
        }else {
            rootView.setVisibility(View.GONE);
            pause();
        }
    }

    @Override
    public boolean handleTouch(float tX, float tY) {
        return false;
    }

    private void setSurface(Surface surface){
        // On the first surface, attach it and start async preparation. Later surfaces, such as one
        // recreated after a destroy, are only attached.
        if(mediaPlayer != null && !prepared){
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            prepared = true;
        }else if(mediaPlayer != null){
            mediaPlayer.setSurface(surface);
        }
    }

    private void createPlayer(String url){
        // The options are passed to the constructor, so they must be complete before the player is
        // built.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("fast-open", 1);
        options.setInteger("cache-buffer-duration", 2000);
        options.setInteger("max-cache-buffer-duration", 4000);
        options.setInteger("audio-data-callback", 1);
        String[] hostArray = new String[]{"pili-live-rtmp.streaming.example"};
        options.setStringArray("domain-list", hostArray);
        mediaPlayer = new PLMediaPlayer(contextRef.get(), options);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);

        // A failed setDataSource is only logged. The player and texture view are still set up, so
        // preparation is still attempted when the surface arrives.
        try {
            sourceUrl = url;
            mediaPlayer.setDataSource(sourceUrl);
        } catch (IOException e) {
            Logger.error("MediaPlay", e.getMessage());
        }
    }

    /**
     * Usable only after MSG_CREATE_PLAYER, because mediaPlayer is used here without a null check.
     */
    public void setAudioFrameListener(PLOnAudioFrameListener listener){
        mediaPlayer.setOnAudioFrameListener(listener);
    }

    @Override
    public void onInfo(int what, int extra) {
        // Codes 10004 and 10005 only skip the log line; the switch below still receives them.
        if(what != 10004 && what != 10005){ // 数据多时过滤
            Logger.info("MediaPlay", String.format("onInfo:what:%d, extra:%d", what, extra));
        }
        switch (what){
            case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger.info("MediaPlay", "onInfo->RENDERING_START");
                listener.onStateChanged(MediaState.MEDIA_PLAYER_VIDEO_RENDER_START);
                break;
            case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                Logger.info("MediaPlay", "onInfo->BUFFERING_START");
                listener.onStateChanged(MediaState.MEDIA_PLAYER_BUFFERING_START);
                break;
            case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                Logger.info("MediaPlay", "onInfo->BUFFERING_END");
                listener.onStateChanged(MediaState.MEDIA_PLAYER_BUFFERING_END);
                break;
        }
    }

    @Override
    public void onCompletion() {
        Logger.info("MediaPlay", "onCompletion");
        // Reports no completion state once release has cleared the context.
        if(contextRef.get() == null){
            return;
        }
        listener.onStateChanged(MediaState.MEDIA_PLAYER_COMPLETE);
    }

    @Override
    public boolean onError(int errorCode) {
        Logger.error("MediaPlay", "onError:" + errorCode);
        return false;
    }

    private void addAspectView(){
        if(playerView != null && aspectView == null){
            aspectView = new AspectTextureView(contextRef.get());
            // Starts at ratio 2; onVideoSizeChanged replaces it once the video size is known.
            aspectView.setAspectRatio(2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            aspectView.setLayoutParams(params);
            aspectView.setPivotX(0);
            aspectView.setPivotY(0);
            playerView.addView(aspectView, 0);
            aspectView.setSurfaceTextureListener(this);
        }
    }

    private void removeAspectView(){
        if(playerView != null && aspectView != null){
            // The listener is cleared before removal so the destroy callback caused by removing
            // the view does not reach this object.
            aspectView.setSurfaceTextureListener(null);
            playerView.removeView(aspectView);
            aspectView = null;
            surfaceTexture = null;
        }
    }

    /*TextureView listener*/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.info("MediaPlay", "onSurfaceTextureAvailable");
        surfaceTexture = surface;
        setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.info("MediaPlay", "onSurfaceTextureSizeChanged");
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.info("MediaPlay", "onSurfaceTextureDestroyed");
        // Detaches the surface from the player. Returning true lets the TextureView release the
        // SurfaceTexture itself.
        surfaceTexture = null;
        if(mediaPlayer != null){
            mediaPlayer.setSurface(null);
        }
        return true;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    @Override
    public void onPrepared(int preparedTime) {
        Logger.info("MediaPlay", "onPrepared");
        // Guards against a prepare callback that arrives after releasePlayer has nulled the
        // player.
        if(mediaPlayer == null){
            return;
        }
        mediaPlayer.start();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if(contextRef == null || contextRef.get() == null){
            return;
        }
        // Asks the owner for room info on every size change, then sizes the view using whatever
        // orientation and rotation are stored so far.
        listener.onStateChanged(MediaState.MEDIA_PLAYER_REQUEST_ROOM_INFO);
        Logger.info("MediaPlay", "screen:" + ScreenUtils.getScreenWidth(contextRef.get()));
        if(playerView != null && aspectView != null){
            playerView.setVideoSize(width, height);
            // In a portrait room, wide video (for example 1280x720) gets ratio 1 and any other
            // video gets ratio 2.
            if(orientation == RoomOrientation.PORTRAIT){
                if(width > height){
                    aspectView.setAspectRatio(1);
                }else {
                    aspectView.setAspectRatio(2);
                }
            }else {
                if(height > width){ // 主播竖屏直播
                    // In a non-portrait room with tall video (for example 720x1280), a rotation
                    // value of 4 turns the display 90 degrees with ratio 2. Any other value keeps
                    // ratio 1.
                    if(rotation == 4){
                        playerView.setDisplayRotation(90);
                        aspectView.setAspectRatio(2);
                    }else {
                        aspectView.setAspectRatio(1);
                    }
                }else {
                    aspectView.setAspectRatio(2);
                }
            }
        }
    }
}
