/*
 * Plays a recorded stream in a portrait room screen, with a host header, a follow button and
 * stacked overlay fragments. The stream path and live id come from the launching intent. Once the
 * surface exists, a PLMediaPlayer is built and prepared asynchronously, and its callbacks drive
 * the rest: onPrepared enables the seek bar and starts a one-second RxJava ticker that updates the
 * remaining time and the progress. The flags mPrepared and mControlsHidden decide when touches
 * bring back the auto-hiding controls. EventBus room and fragment events open overlays, which are
 * tracked in mBackPressFragments, and FollowManager pushes follow changes through
 * java.util.Observer.
 */
package com.quaronia.tutulive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.RankingListFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.room.RoomLoadingComponent;
import com.quaronia.tutulive.room.RoomOrientation;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.FragmentFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.AudienceDialog;
import com.quaronia.tutulive.widget.DLSurfaceView;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the callback target for surface, touch, seek bar, player and
 * follow-observer events, so all player state lives in its fields.
 */
public class RecordVideoActivity extends BaseFragmentActivity implements
        SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        BackPressListener, PLOnCompletionListener, PLOnErrorListener, PLOnInfoListener,
        PLOnPreparedListener, PLOnSeekCompleteListener, PLOnVideoSizeChangedListener, Observer {

    private static final String TAG = "RecordVideoActivity";

    @BindView(R.id.record_player)
    ViewGroup mPlayerRoot;
    /**
     * Built in initViews rather than bound, and inserted at index 0 so it is drawn beneath the
     * other children of mPlayerRoot.
     */
    SurfaceView mSurfaceView;
    /**
     * Attached to mRootView in initViews and detached in onDestroy.
     */
    RoomLoadingComponent mLoadingComponent;

    @BindView(R.id.user_avatar)
    SimpleDraweeView mUserAvatar;

    @BindView(R.id.room_username)
    TextView mUserName;

    @BindView(R.id.add_follow)
    ImageView mAddFollow;

    @BindView(R.id.audience_num)
    TextView mAudiences;

    @BindView(R.id.replay_btn)
    ImageView mReplayBtn;

    /**
     * Groups the play button, end time and seek bar so ButterKnife.apply can show or hide all
     * three together.
     */
    @BindViews({R.id.play_btn, R.id.end_time, R.id.progress_bar})
    List<View> mControls;

    @BindView(R.id.play_btn)
    ImageView mPlayBtn;

    @BindView(R.id.end_time)
    TextView mEndTime;

    @BindView(R.id.loading_cover)
    SimpleDraweeView mLoadingCover;

    /**
     * Read from the "stream_path" extra; when it is empty no player is ever created, and every
     * player-dependent action returns early.
     */
    private String mStreamPath;

    /**
     * Set only when the live-detail request succeeds; until then the follow click does nothing,
     * and update matches no follow state.
     */
    private String mHostId;

    private String mLiveId;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Stays null until the first surfaceCreated with a non-empty stream path.
     */
    PLMediaPlayer mPlayer;

    /**
     * Refreshed on every progress tick; a nonzero value makes onPrepared seek there instead of
     * starting from the beginning.
     */
    private long mLastPosition;

    private Disposable mProgressTask;

    private Disposable mHideControlsTask;

    /**
     * While true, touches on the player do not bring the controls back. It becomes true on
     * completion and when a seek drag starts, and false on prepare, replay and seek completion.
     */
    private boolean mControlsHidden = true;

    /**
     * Set once in onPrepared and never cleared here; it gates replay, restarting the ticker in
     * onStart, and showing the controls.
     */
    private boolean mPrepared = false;

    @BindView(R.id.progress_bar)
    SeekBar mSeekBar;

    @BindView(R.id.room_container)
    FrameLayout mRoomContainer;

    /**
     * Stack of overlay fragments, with the last element on top; it grows only through onBackPress
     * and shrinks only in onMessage.
     */
    private List<BackPressFragment> mBackPressFragments = new ArrayList<>();

    @BindView(R.id.record_player_root)
    RelativeLayout mRootView;

    /**
     * The extras read later are "avatar", "liveid" and "stream_path"; a null bundle starts the
     * screen with none of them, so nothing plays.
     */
    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_layout);
        ButterKnife.bind(this);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Must follow ButterKnife.bind, because readExtras loads the cover image into the bound
        // mLoadingCover.
        readExtras();
        initViews();
        loadHostInfo();
        DeeliveApplication.getInstance().setLiveComponentActivity((Activity) this);
        // Registered here and unregistered in onDestroy, so follow changes made elsewhere update
        // this room's follow button.
        FollowManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onPause() {
        // Releases the wake lock taken in onResume; any exception from the release is logged
        // instead of thrown.
        super.onPause();
        try {
            if (null != this.mWakeLock) {
                this.mWakeLock.release();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            PowerManager localPowerManager = (PowerManager) this.getSystemService(this.POWER_SERVICE);
            // A new bright-screen wake lock is made and acquired on each resume and released on
            // pause, so the screen stays on only while the activity is in front.
            this.mWakeLock = localPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wakelock");
            if (this.mWakeLock != null)
                this.mWakeLock.acquire();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, detaches the loading view and disposes both Rx tasks; the Rx
        // lambdas also check destroyed in case a tick is already queued.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }

        if (mLoadingComponent != null) {
            mLoadingComponent.detach();
        }

        stopProgressUpdate();
        cancelTouchObserver();
        DeeliveApplication.getInstance().clearLiveComponentState(this);
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ticker is restarted only after preparation, because it reads the duration and
        // position from the player.
        if (mPrepared) {
            startProgressUpdate();
        }
        // EventBus registration covers only the started period, so room and fragment events sent
        // while stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopProgressUpdate();
        EventBus.getDefault().unregister(this);
    }

    private void readExtras() {
        Logger.debug(TAG, "getExtraData");
        // Without extras, mStreamPath stays null and surfaceCreated never builds a player.
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            return;
        }
        DLImageLoader.loadRoomCover(mLoadingCover, extra.getString("avatar"));
        mLiveId = extra.getString("liveid");
        mStreamPath = extra.getString("stream_path");
        Logger.debug(TAG, "path:" + mStreamPath);
    }

    private void loadHostInfo() {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Needs both a live id and a logged-in user; otherwise the header stays empty and mHostId
        // stays null.
        if (TextUtils.isEmpty(mLiveId) || userInfo == null) {
            return;
        }
        LiveApi.getInstance().fetchLiveDetail(userInfo.getAccessToken(), mLiveId,
                new NetSubscriber<LiveResult>() {
                    @Override
                    public void handleResult(LiveResult liveResult) {
                        mHostId = liveResult.getLoginid();
                        TextViewUtil.setTextOrEmpty(mAudiences, String.valueOf(liveResult.getNum_audience()));
                        TextViewUtil.setTextOrEmpty(mUserName, liveResult.getHostname());
                        // An isfollow of 1 hides the follow button, and any other value shows it.
                        mAddFollow.setVisibility(liveResult.getIsfollow() == 1 ? View.GONE : View.VISIBLE);
                        DLImageLoader.loadDefaultAvatar(mUserAvatar, liveResult.getHostavatar());
                    }

                    @Override
                    public void handleError(DLNetException exception, ResultCallback resultCallback) {
                        Logger.error(TAG, exception.getMessage());
                    }
                });
    }

    private void initViews() {
        mLoadingComponent = new RoomLoadingComponent();
        // Posts room_loading_show with false; the same event is posted with true when buffering
        // starts in onInfo.
        mLoadingComponent.attach(this, mRootView, RoomOrientation.PORTRAIT, false);
        mSurfaceView = new DLSurfaceView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mPlayerRoot.addView(mSurfaceView, 0);
        // Registering the callback is what leads to surfaceCreated, where the player is created.
        mSurfaceView.getHolder().addCallback(this);

        EventBus.getDefault().post(new RoomEvent("room_loading_show", false));

        // Stays disabled until onPrepared; a max of 100 makes the progress a whole-number
        // percentage.
        mSeekBar.setEnabled(false);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlayerRoot.setOnTouchListener(this);

        TextViewUtil.setTextOrEmpty(mEndTime, "00:00:00");
    }

    @Override
    public void onBackPress(BackPressFragment fragment) {
        // Pushes the fragment onto the overlay stack, whose top showFragment hides when the next
        // overlay opens.
        this.mBackPressFragments.add(fragment);
    }

    @Override
    public void onMessage(String message) {

        // Pops the top overlay from both the list and the fragment back stack. With two entries,
        // index 1 is removed and index 0, hidden earlier by showFragment, is shown again. With one
        // entry, the background set for the first overlay is cleared.
        int count = ListUtils.sizeOf(mBackPressFragments);
        if (count > 0) {
            mBackPressFragments.remove(count - 1);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack();
            if (count > 1) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.show(mBackPressFragments.get(count - 2)).commit();
            } else {
                mRoomContainer.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.debug(TAG, "surfaceCreated");
        // On a recreated surface, such as after returning from the background, the existing player
        // only gets the new display. The first time, the player is built and prepared, and
        // onPrepared continues the flow.
        if (mPlayer != null) {
            mPlayer.setDisplay(surfaceHolder);
        } else {
            initPlayer(mStreamPath);
            // No player is created without a stream path
            if (mPlayer == null) {
                return;
            }
            mPlayer.setDisplay(surfaceHolder);
            mPlayer.prepareAsync();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Logger.debug(TAG, "renderSurfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.debug(TAG, "surfaceDestroyed");
    }

    /**
     * Every listener routes back into this activity. An IOException from setDataSource is only
     * logged and the player is kept.
     */
    private void initPlayer(String path) {
        Logger.debug(TAG, "initPlayer");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        AVOptions options = new AVOptions();
        // Sets a timeout option of 10 * 1000 and sets "live-streaming" to 0.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        mPlayer = new PLMediaPlayer(this, options);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        // Plays at 0.6 volume on both the left and right channels.
        mPlayer.setVolume(0.6f, 0.6f);
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        Logger.debug(TAG, String.format("onInfo->what:%d, extra:%d, thread:%s", what, extra, Thread.currentThread().getName()));

        // Codes other than the three handled here are only logged.
        switch (what) {
            // buffering start
            case 701:
                Logger.debug(TAG, "onInfo->BUFFERING_START");
                EventBus.getDefault().post(new RoomEvent("room_loading_show", true));
                break;
            // buffering end
            case 702:
                Logger.debug(TAG, "onInfo->BUFFERING_END");
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                break;
            // video rendering start
            case 3:
                Logger.debug(TAG, "onInfo->RENDERING_START");
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                // The cover stays up until the first frame renders and is not shown again after
                // that.
                mLoadingCover.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCompletion() {
        // Hides the controls and shows the replay button. Setting mControlsHidden keeps touches
        // from bringing the controls back over the replay button.
        Logger.debug(TAG, "onComplete");
        ButterKnife.apply(mControls, ViewUtils.VISIBILITY_SETTER, View.GONE);
        mReplayBtn.setVisibility(View.VISIBLE);
        mControlsHidden = true;
        stopProgressUpdate();
    }

    @OnClick(R.id.replay_btn)
    public void onReplayClick() {
        // Replay needs a prepared player. Seeking to 0 ends in onSeekComplete, which starts
        // playback again.
        if (!mPrepared || mPlayer == null) {
            return;
        }
        mReplayBtn.setVisibility(View.GONE);
        mControlsHidden = false;
        mPlayer.seekTo(0);
        startProgressUpdate();
    }

    @Override
    public boolean onError(int i) {
        Logger.debug(TAG, "onError:" + i);
        // Re-attach the surface shortly after the error
        io.reactivex.Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    // The timer can fire after onDestroy, so it does nothing once the activity is
                    // destroyed or has no player.
                    if (destroyed || mPlayer == null) {
                        return;
                    }
                    try {
                        mPlayer.setDisplay(null);
                        mPlayer.setDisplay(mSurfaceView.getHolder());
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }
                });
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!mControlsHidden) {
            startTouchObserver();
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    private void startProgressUpdate() {
        // Disposes any earlier ticker first, so only one interval runs at a time.
        stopProgressUpdate();
        mProgressTask = io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (destroyed || mPlayer == null) {
                        return;
                    }
                    TextViewUtil.setTextOrEmpty(mEndTime, "-" + ViewUtils.formatDuration(mPlayer.getDuration() - mPlayer.getCurrentPosition()));
                    mLastPosition = mPlayer.getCurrentPosition();
                    // Float math avoids integer truncation: a duration of 200000 and a position of
                    // 50000 give a progress of 25.
                    int progress = (int) (100.0f * mPlayer.getCurrentPosition() / mPlayer.getDuration());
                    mSeekBar.setProgress(progress);
                });
    }

    private void stopProgressUpdate() {
        // Does nothing when no ticker exists or it is already disposed, so it can be called from
        // onStop, onDestroy and onCompletion alike.
        if (mProgressTask != null && !mProgressTask.isDisposed()) {
            mProgressTask.dispose();
        }
    }

    private void cancelTouchObserver() {
        if (mHideControlsTask != null && !mHideControlsTask.isDisposed()) {
            mHideControlsTask.dispose();
        }
    }

    private void startTouchObserver() {
        // Cancels any pending hide first, so a new touch pushes the hide deadline five seconds
        // later again.
        cancelTouchObserver();
        if (!mPrepared) {
            return;
        }
        Logger.debug(TAG, "startTouchObserver");
        ButterKnife.apply(mControls, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
        // The hide timer does not set mControlsHidden, so a later touch can show the controls
        // again.
        mHideControlsTask = io.reactivex.Observable.timer(5000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (destroyed) {
                        return;
                    }
                    ButterKnife.apply(mControls, ViewUtils.VISIBILITY_SETTER, View.GONE);
                });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mPlayer != null) {
            // Stops touches during the drag from restarting the hide timer; onSeekComplete clears
            // the flag.
            mControlsHidden = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mPlayer == null) {
            return;
        }
        // Converts the percentage back to a position: a progress of 40 with a duration of 300000
        // gives 120000. The product is computed as a long, so it does not overflow an int.
        long position = seekBar.getProgress() * mPlayer.getDuration() / 100;
        mPlayer.seekTo(position);
    }

    @Override
    public void onSeekComplete() {
        mControlsHidden = false;
        mPlayer.start();
    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {

    }

    @OnClick(R.id.add_follow)
    public void clickFollow() {
        if (TextUtils.isEmpty(mHostId)) {
            return;
        }
        //Do Some Animation
        AnimationUtil.startAnimation(mAddFollow, R.anim.anim_room_add_follow, 0L, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAddFollow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The last argument true requests a follow of the host for the logged-in user.
        UserClient.getInstance().setFollow(userInfo.getAccessToken(), userInfo.getLoginId(), mHostId, true,
                new NetSubscriber<NetResult>(null) {
                    @Override
                    public void handleResult(NetResult result) {
                        Logger.debug(TAG, "add follow success");
                        mAddFollow.setVisibility(View.GONE);
                    }

                    @Override
                    public void handleError(DLNetException exception, ResultCallback resultCallback) {
                        Logger.error(TAG, "add follow failed:" + exception.getMessage());
                        mAddFollow.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick(R.id.user_avatar)
    public void clickAvatar() {
        // The host id fills both "login_id" and "host_login_id". "is_police" is true only when the
        // stored preference equals 1.
        Bundle extra = new Bundle();
        extra.putString("login_id", mHostId);
        extra.putString("host_login_id", mHostId);
        extra.putBoolean("is_host", false);
        extra.putBoolean("is_landscape", false);
        if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_IS_POLICE) == 1) {
            extra.putBoolean("is_police", true);
        } else {
            extra.putBoolean("is_police", false);
        }
        extra.putString("liveid", mLiveId);
        AudienceDialog.newInstance(this, extra).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        switch (event.getName()) {
            case "room_show_user_detail":
                Fragment fragment = new UserProfileFragment();
                Bundle data = new Bundle();
                data.putString("login_id", (String) event.getData());
                data.putBoolean("is_host", false);
                fragment.setArguments(data);
                showFragment(fragment);
                break;

            case "room_show_user_contributor_rank":
                fragment = new RankingListFragment();
                fragment.setArguments((Bundle) event.getData());
                showFragment(fragment);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFragmentEvent(FragmentEvent event) {
        if (event == null) {
            return;
        }
        // Only "change_fragment" maps to type 0; every other name stays -1 and falls through to
        // the no-op default.
        int eventType = -1;
        switch (event.getName()) {
            case "change_fragment":
                eventType = 0;
                break;

            default:
                break;
        }

        switch (eventType) {
            case 0:
                Bundle eventData = (Bundle) event.getData();
                if (eventData == null) {
                    return;
                }
                // The Bundle must name the fragment; an unknown name makes FragmentFactory return
                // null, and nothing is shown.
                String fragmentName = eventData.getString("fragment_name");
                if (TextUtils.isEmpty(fragmentName)) {
                    return;
                }
                Fragment fragment = FragmentFactory.createFragment(fragmentName, eventData);
                if (fragment != null) {
                    showFragment(fragment);
                }
                break;

            default:
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Tags the arguments with fragment.toString(), which then names the back stack entry.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putString("fragment_back_state", fragment.toString());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.room_container, fragment);
        // Hides the current top overlay if there is one; for the first overlay it sets a
        // background on the container so the player behind is covered.
        if (ListUtils.sizeOf(mBackPressFragments) > 0) {
            fragmentTransaction.hide(mBackPressFragments.get(mBackPressFragments.size() - 1));
        } else {
            mRoomContainer.setBackgroundResource(R.color.colorBackground);
        }
        fragmentTransaction.addToBackStack(args.getString("fragment_back_state"));
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back goes to the top overlay first; if its handleBackPress returns false, the default
        // key handling runs.
        if (i == KeyEvent.KEYCODE_BACK) {
            int count = ListUtils.sizeOf(mBackPressFragments);
            if (count > 0) {
                return mBackPressFragments.get(count - 1).handleBackPress()
                        || super.onKeyDown(i, keyEvent);
            }
        }

        return super.onKeyDown(i, keyEvent);
    }

    @OnClick(R.id.play_btn)
    public void onPlayClick() {
        if (mPlayer == null) {
            return;
        }
        // The icon shows the next action: after a pause it becomes the play icon, and after a
        // start it becomes the pause icon.
        if (mPlayer.isPlaying()) {
            TextViewUtil.setImageResourceSafe(mPlayBtn, R.drawable.icon_record_play_btn);
            mPlayer.pause();
        } else {
            TextViewUtil.setImageResourceSafe(mPlayBtn, R.drawable.icon_record_pause_btn);
            mPlayer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every stacked overlay, not just the top one.
        for (BackPressFragment pressFragment : mBackPressFragments) {
            pressFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.close_room)
    public void closeRoom() {
        this.finish();
    }

    @Override
    public void update(Observable observable, Object object) {
        // Only a follow state for this room's host changes the button; an isfollow of 1 hides it.
        FollowState state = (FollowState) object;
        if (state.getLoginid().equals(mHostId)) {
            mAddFollow.setVisibility(state.getIsfollow() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPrepared(int i) {
        Logger.debug(TAG, "onPrepared");
        // Order matters here: flags and the seek bar are set before the ticker and controls start.
        // Resuming at a saved position goes through seekTo, and onSeekComplete then starts
        // playback.
        if (mPlayer == null) {
            return;
        }
        mPrepared = true;
        mControlsHidden = false;
        mSeekBar.setEnabled(true);
        TextViewUtil.setTextOrEmpty(mEndTime, "-" + ViewUtils.formatDuration(mPlayer.getDuration()));
        startProgressUpdate();
        startTouchObserver();
        if (mLastPosition != 0) {
            mPlayer.seekTo(mLastPosition);
        } else {
            mPlayer.start();
        }
    }
}
