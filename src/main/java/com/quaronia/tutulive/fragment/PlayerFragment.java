/*
 * Plays one local video full screen and closes on a tap or back press. After the activity is
 * created, it registers with a BackPressListener host and enters fullscreen. When arguments exist,
 * it reads the "video_path_key" path and builds a VideoPlayer inside mContainer, sized to the
 * screen width at the video's aspect ratio. onPause and onResume pause and resume that player,
 * onStop releases it, and closing is reported to the activity through onMessage with the
 * fragment's back state.
 */
package com.quaronia.tutulive.fragment;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.video.BasePlayer;
import com.quaronia.tutulive.video.PlayerConfig;
import com.quaronia.tutulive.video.VideoPlayer;

public class PlayerFragment extends BackPressFragment implements View.OnTouchListener,VideoPlayer.VideoPlayerListener{

    /**
     * Null until setupPlayer runs and null again after releasePlayer, so every lifecycle use
     * checks it first.
     */
    private VideoPlayer player;

    @BindView(R.id.player_root) FrameLayout mContainer;

    private String videoPath;

    /**
     * These two fields record where the last touch went down, and onTouch compares the release
     * point against them.
     */
    private float downX;

    private float downY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_upload_player, container, false);
        ButterKnife.bind(this, view);
        // onTouch returns true for every event, so touches on the root are consumed and the rest
        // of each gesture keeps arriving here.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        ViewUtils.enterFullscreen(getActivity());
        Bundle bundle = getArguments();
        // Without arguments no player is built, and the lifecycle methods then find it null and do
        // nothing.
        if (bundle != null){
            videoPath = bundle.getString("video_path_key");
            setupPlayer();
        }
    }

    @Override
    public boolean handleBackPress() {
        ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap is a release or cancel within 3 pixels of the press on both axes. For
                // example, down at (100, 200) and up at (102, 199) differ by 2 and 1, so the
                // player is released and the activity is told to close.
                if (Math.abs(downX-event.getX()) < 3 && Math.abs(downY - event.getY()) < 3){
                    releasePlayer();
                    ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
                }
                break;
        }
        return true;
    }

    /**
     * 初始化播放器
     */
    private void setupPlayer() {
        // The player and its config are made once; a repeat call only resets the size and the data
        // source.
        if (player == null){
            player = new VideoPlayer(getContext(), mContainer);
            player.setListener(this);
            PlayerConfig playerConfig = new PlayerConfig(getContext());
            player.setPlayerConfig(playerConfig);
            player.setPlayWhenPrepared(true);
        }
        int width = ScreenUtils.getScreenWidth(getContext());
        MediaMetadataRetriever mmdr = new MediaMetadataRetriever();
        mmdr.setDataSource(videoPath);

        String videoW  = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoH  = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        int vWidth;
        int vHeight;
        // Missing metadata, whether null, empty or the text "null", falls back to the screen size,
        // so the height below comes out as the screen height.
        if (TextUtils.isEmpty(videoW) || videoW.equals("null") || TextUtils.isEmpty(videoH) || videoH.equals("null")){
            vWidth = ScreenUtils.getScreenWidth(getContext());
            vHeight = ScreenUtils.getScreenHeight(getContext());
        } else {
            vWidth = Integer.valueOf(videoW);
            vHeight = Integer.valueOf(videoH);
        }
        // The height keeps the video's aspect at screen width: width 1080 with a 1920x1080 video
        // gives 1080 * 1080 / 1920 = 607.5, truncated to 607.
        int height = (int) ((float) width * vHeight / vWidth);
        player.setVideoSize(width, height);
        player.setDataSource(videoPath);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null){
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null){
            player.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once released here the player stays null, and onResume does not rebuild it; setupPlayer
        // runs only from init after the activity is created.
        releasePlayer();
    }

    /**
     * The player is paused before release. Nulling it makes a second call, such as a tap followed
     * by onStop(), do nothing.
     */
    private void releasePlayer(){
        if (player != null){
            player.pausePlayerOnly();
            player.release();
            player = null;
        }
    }

    /**
     * The player callbacks below do nothing, so the fragment reacts only to lifecycle and touch
     * events.
     */
    @Override
    public void onProgress(float percent) {

    }

    @Override
    public void onBufferingUpdate(int bufferingPosition) {

    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onPlayerInfo(BasePlayer.PlayerInfo playerInfo) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPrepared() {

    }
}
