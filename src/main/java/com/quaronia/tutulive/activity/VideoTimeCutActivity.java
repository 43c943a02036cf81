/*
 * Hosts a screen where the user picks a time range of a video and cuts it out. The video's path,
 * size, duration and rotation arrive as intent extras. They are gathered into one ImageItem that
 * feeds both the player and the trimmer view. Dragging the trimmer pauses playback, and releasing
 * it resumes playback limited to the chosen range. The title bar's secondary button runs a
 * VideoCutter on that range, whose progress drives the trimmer and whose success opens the
 * post-processing screen with the output path. The player is released in onStop and rebuilt in
 * onRestart.
 */
package com.quaronia.tutulive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.util.ImageItem;
import com.quaronia.tutulive.video.BasePlayer;
import com.quaronia.tutulive.video.PlayerConfig;
import com.quaronia.tutulive.video.VideoCutter;
import com.quaronia.tutulive.video.VideoPlayer;
import com.quaronia.tutulive.view.VideoTrimmer;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;

public class VideoTimeCutActivity extends Activity implements VideoCutter.CutListener, VideoPlayer.VideoPlayerListener, VideoTrimmer.TrimListener, TitleBar.OnBarClickListener {
    @BindView(R.id.surface_container)
    FrameLayout mContainer;
    @BindView(R.id.cut_title)
    TitleBar mTitleBar;
    @BindView(R.id.trimmer)
    VideoTrimmer mTrimmer;

    private String videoPath;

    private int videoWidth;
    private int videoHeight;
    private long videoDuration;

    private ImageItem videoInfo;
    private VideoPlayer player;

    private int rotation;

    private VideoCutter trimTask;

    /**
     * The caller's bundle becomes the intent extras, so it must carry the video_* keys and the
     * rotation key that readIntentExtras reads.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoTimeCutActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_video_time_cut);
        // Binding has to come before setupViews, because that method uses mTrimmer, mTitleBar and
        // mContainer straight away.
        ButterKnife.bind(this);

        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("VideoTimeCutActivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("VideoTimeCutActivity", "onStop");

        // Releasing here, not only in onDestroy, frees the player whenever the screen is hidden;
        // onDestroy then finds null and does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("VideoTimeCutActivity", "onRestart");

        // After onStop the player is null, so a fresh VideoPlayer is built and given the same path
        // and info, which still hold from readIntentExtras.
        if (player == null) {
            initPlayer();
        }
    }

    private void setupViews() {

        // Extras must be read first, since initPlayer and the trimmer both use videoInfo and
        // videoPath.
        readIntentExtras();

        // 初始化播放器
        initPlayer();

        // 裁剪控件
        mTrimmer.setVideoInfo(videoInfo);
        mTrimmer.setTrimListener(this);

        mTitleBar.setOnWidgetClickListener(this);
    }

    private void initPlayer() {
        // Repeat calls reuse an existing player and only reset its video info and data source.
        if (player == null) {
            player = new VideoPlayer(this, mContainer);
            player.setListener(this);
            PlayerConfig config = new PlayerConfig(this);
            player.setPlayerConfig(config);
        }

        player.setVideoInfo(videoInfo);
        player.setDataSource(videoPath);
    }

    /**
     * Missing int or long keys come back as 0 by Bundle's defaults. The duration goes into the
     * timestamp field and the rotation into the type field, so one ImageItem carries all of them
     * to the player and trimmer.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        videoPath = bundle.getString("video_path_key");
        videoWidth = bundle.getInt("video_width_key");
        videoHeight = bundle.getInt("video_height_key");
        videoDuration = bundle.getLong("video_duration_key");
        rotation = bundle.getInt("video_rotation");

        videoInfo = new ImageItem();
        videoInfo.setTimestamp(videoDuration);
        videoInfo.setWidth(videoWidth);
        videoInfo.setHeight(videoHeight);
        videoInfo.setUrl(videoPath);
        videoInfo.setType(rotation);
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onPlayerInfo(BasePlayer.PlayerInfo playerInfo) {

    }

    @Override
    public void onRangeChanging() {
        // Playback is paused while the user is dragging the range handles.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onRangeChanged(long start, long end) {
        // Start and end are narrowed to int before being set as the seek range, so they must fit
        // in an int.
        if (player != null) {
            player.resume();
            player.setSeekRange((int) start, (int) end);
        }
    }

    @Override
    public void onProgress2(float percent) {
        Logger.debug("VideoTimeCutActivity", "percent:" + percent);
    }

    @Override
    public void onFinished(boolean success) {
        // The dialog is dismissed on both outcomes. A failure, or a success with an empty output
        // path, ends here. Otherwise the output path is passed on under the same "video_path_key"
        // key that this screen reads.
        trimTask.dismissDialog();
        if (success) {
            String outputPath = trimTask.getOutputPath();
            if (TextUtils.isEmpty(outputPath)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("video_path_key", outputPath);
            VideoPostProcessActivity.start(VideoTimeCutActivity.this, bundle);
        }

    }

    @Override
    public void onProgress(float percent) {
        // Cut progress from the VideoCutter is shown on the trimmer view.
        if (mTrimmer != null) {
            mTrimmer.setProgress(percent);
        }
    }

    @Override
    public void onPrepared() {
        // Playback starts as soon as the player reports it is prepared after setDataSource in
        // initPlayer.
        player.play();
    }

    public void startTrim() {
        long startTime = mTrimmer.getTrimStart();
        long endTime = mTrimmer.getTrimEnd();
        // A new cutter is made on each press, and the field keeps the latest one so onFinished can
        // dismiss its dialog and read its output path.
        trimTask = new VideoCutter(VideoTimeCutActivity.this, videoPath, startTime, endTime, false, rotation);
        trimTask.setListener(this);
        trimTask.startCut();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        // The title bar's secondary button starts the cut of the currently selected range.
        startTrim();
    }
}
