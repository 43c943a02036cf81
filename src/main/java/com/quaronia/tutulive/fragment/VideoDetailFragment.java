/*
 * Shows one short video on a full-screen page. It reads a ShortVideoResult from its arguments and
 * fills the views from a VideoDetailResult built from it. On each refresh it reports a view,
 * starts a looping VideoPlayer and fetches the full detail from VideoClient to update the views.
 * The count fields mirror videoDetail and are written back into it whenever like, comment or view
 * counts change. Lifecycle and visibility callbacks tie playback to what the user sees: onStart,
 * becoming visible in a pager and being un-hidden call refreshData, while onStop, leaving the
 * pager and being hidden release the player.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.entity.VideoDetailResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.LocationUtil;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.video.BasePlayer;
import com.quaronia.tutulive.video.PlayerConfig;
import com.quaronia.tutulive.video.VideoPlayer;
import com.quaronia.tutulive.widget.ReportDialog;
import com.quaronia.tutulive.widget.ShareDialog;
import com.quaronia.tutulive.widget.VideoCommentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnCountChangeListener so the comment dialog opened by showCommentDialog can push new
 * comment totals back here. It is registered on the default EventBus from onCreateView until
 * onDestroyView to receive sticky RoomEvents.
 */
public class VideoDetailFragment extends BaseFragment implements VideoCommentDialog.OnCountChangeListener {

    /**
     * The bound views below are assigned by VideoDetailFragment_ViewBinding once onCreateView
     * binds the inflated layout.
     */
    @BindView(R.id.player_container)
    FrameLayout mPlayerContainer;
    @BindView(R.id.video_buffer)
    ProgressBar mBuffer;
    @BindView(R.id.video_cover)
    SimpleDraweeView mCover;
    @BindView(R.id.video_loading)
    ProgressBar mVideoLoading;
    @BindView(R.id.video_location)
    TextView mLocation;
    /**
     * Its selected state mirrors videoDetail's isZan flag: selected exactly when the flag is 1.
     */
    @BindView(R.id.video_like_icon)
    ImageView mZan;
    @BindView(R.id.video_like_num)
    TextView mZanNum;
    @BindView(R.id.video_comment_num)
    TextView mCommentNum;

    @BindView(R.id.video_user_avatar)
    SimpleDraweeView mUserAvatar;
    /**
     * Made visible only after fetchVideoDetail finds that the viewer is not the owner and isfollow
     * is 0; followOwner hides it as soon as it is tapped.
     */
    @BindView(R.id.video_follow)
    ImageView mAddFollow;
    @BindView(R.id.video_username)
    TextView mName;
    @BindView(R.id.video_des)
    TextView mDes;

    /**
     * Built on the first share and reused afterwards, so its subject, url and image flag stay
     * those of the first build; onActivityResult forwards results to it.
     */
    private ShareDialog shareDialog;
    /**
     * Null until startPlayer creates one, and null again after releasePlayer or onDestroyView;
     * fetchVideoDetail uses null to decide whether to rebuild the views and start playback.
     */
    private VideoPlayer player;
    /**
     * Read from the arguments; when true, refreshData returns at once, so this page makes no view
     * report, no playback and no fetch.
     */
    private boolean placeholder;

    /**
     * Working copies of the counts held in videoDetail; every change is written back into
     * videoDetail so the two agree.
     */
    private long commentCount;
    private long zanCount;
    private long scanCount;

    /**
     * Held only in this field, set by newInstance and not stored in the arguments; deleteVideo
     * calls it after a successful delete.
     */
    private VideoDeleteListener listener;

    /**
     * Built from shortVideo in readArguments and later merged with fetched data; most methods
     * dereference it, so they rely on readArguments having found a video.
     */
    private VideoDetailResult videoDetail;
    private ShortVideoResult shortVideo;

    /**
     * Set when a like toggle starts and cleared in both network callbacks, so repeated taps are
     * ignored while a request is in flight.
     */
    private boolean likeInProgress;

    public interface VideoDeleteListener {
        void onVideoDeleted(ShortVideoResult videoResult);
    }

    @Override
    public void onCountChanged(long count) {
        // Stored before refreshing because refreshCommentCount reads the field and writes it into
        // videoDetail.
        commentCount = count;
        refreshCommentCount();
    }

    @OnClick(R.id.video_like_icon)
    public void likeVideo() {
        if (likeInProgress) {
            return;
        }
        likeInProgress = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || videoDetail == null) {
            return;
        }
        // The direction comes from videoDetail's isZan: 0 sends zanShortVideo and any other value
        // sends unzanShortVideo. On success the count, the icon state and isZan change together,
        // so the next tap goes the other way; e.g. zanCount 41 with isZan 0 becomes 42 with isZan
        // 1.
        if (videoDetail.getIsZan() == 0) {
            VideoClient.getInstance().zanShortVideo(userInfo.getAccessToken(),
                videoDetail.getShortid(), new NetSubscriber<NetResult>() {
                    @Override
                    public void handleResult(NetResult netResult) {
                        likeInProgress = false;
                        ++zanCount;
                        mZan.setSelected(true);
                        videoDetail.setIsZan(1);
                        refreshZanCount();
                    }

                    @Override
                    public void handleError(DLNetException exception, ResultCallback resultHandle) {
                        // On failure only the guard is cleared; the count and icon keep their old
                        // values.
                        likeInProgress = false;

                        Logger.error("VideoDetailFragment", exception.getMessage());
                    }
                });
        } else {
            VideoClient.getInstance().unzanShortVideo(userInfo.getAccessToken(),
                videoDetail.getShortid(), new NetSubscriber<NetResult>() {
                    @Override
                    public void handleResult(NetResult netResult) {
                        likeInProgress = false;
                        --zanCount;
                        mZan.setSelected(false);
                        videoDetail.setIsZan(0);
                        refreshZanCount();
                    }

                    @Override
                    public void handleError(DLNetException exception, ResultCallback resultHandle) {
                        likeInProgress = false;

                        Logger.error("VideoDetailFragment", exception.getMessage());
                    }
                });
        }
    }

    /**
     * Formats the count for display and also stores it in videoDetail, so a later bindVideoDetail,
     * which reads videoDetail, shows the same value.
     */
    private void refreshZanCount() {
        TextViewUtil.setTextOrEmpty(mZanNum, ViewUtils.formatCount(zanCount));
        videoDetail.setNum_zan(zanCount);
    }

    private void refreshCommentCount() {
        videoDetail.setNum_comment(commentCount);
        TextViewUtil.setTextOrEmpty(mCommentNum, ViewUtils.formatCount(commentCount));
    }

    /**
     * Re-reads the counts from the merged videoDetail after a fetch and overwrites the local
     * fields. It also sets what populateViews leaves out: the like icon state and the owner name
     * with an "@" prefix.
     */
    private void bindVideoDetail() {
        commentCount = videoDetail.getNum_comment();
        zanCount = videoDetail.getNum_zan();
        scanCount = videoDetail.getNum_scan();
        mZan.setSelected(videoDetail.getIsZan() == 1);

        TextViewUtil.setTextOrEmpty(mCommentNum, ViewUtils.formatCount(commentCount));
        TextViewUtil.setTextOrEmpty(mZanNum, ViewUtils.formatCount(zanCount));

        DLImageLoader.loadAvatarWithBorderColor(mUserAvatar, videoDetail.getAvatar(),
            R.color.color_ffffff);
        TextViewUtil.setTextOrEmpty(mName, "@" + videoDetail.getLoginname());
    }

    /**
     * The list has exactly two entries: index 0 is delete for the owner or report for anyone else,
     * and index 1 is cancel. No dialog appears when no user is signed in or the video has no owner
     * id.
     */
    public void showOwnerMenu() {
        List items = new ArrayList<>();
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(videoDetail.getLoginid())) {
            return;
        }
        boolean isOwner = videoDetail.getLoginid().equals(AccountManager.getInstance().getUserInfo().getLoginId());
        items.add(getString(isOwner ? R.string.delete : R.string.report));
        items.add(getString(R.string.cancel));

        DialogUtil.showListDialog(getContext(), items, (dialog, which) -> {
            // Only index 0 triggers an action; choosing cancel just dismisses the dialog.
            if (which == 0) {
                if (isOwner) {
                    deleteVideo();
                } else {
                    reportVideo();
                }
            }
            dialog.dismiss();
        });
    }

    @OnClick(R.id.video_share)
    public void shareVideo() {
        // Sharing needs a signed-in user, a thumbnail and an owner id; without any of them the tap
        // does nothing.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(videoDetail.getThumbnail())
            || TextUtils.isEmpty(videoDetail.getLoginid())) {
            return;
        }
        if (shareDialog == null) {
            // setIncludeImage is true only when the signed-in user owns the video.
            shareDialog = new ShareDialog.Builder((Activity) getContext())
                .setShareType(ShareUtil.ShareType.SHARE_VIDEO)
                .setUseFacebookSdk(false)
                .setSubject(videoDetail.getThumbnail())
                .setUrl(videoDetail.getShortid())
                .setIncludeImage(userInfo.getLoginId().equals(
                    videoDetail.getLoginid()))
                .setShowFacebook(true)
                .setShowGooglePlus(true)
                .setShowWechat(true)
                .setShowInstagram(false)
                .setShowLine(true)
                .setShowTwitter(true)
                .build();
        }
        shareDialog.show();
    }

    @OnClick(R.id.video_comment_num)
    public void showCommentDialog() {
        // Passes this fragment as the listener, so comment changes made in the dialog come back
        // through onCountChanged.
        VideoCommentDialog.newInstance(getContext(), commentCount, videoDetail.getShortid(),
            this).show();
    }

    @OnClick(R.id.video_follow)
    public void followOwner(View view) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(videoDetail.getLoginid())) {
            return;
        }
        // Hides the button before the request completes; an error restores it, and success leaves
        // it hidden.
        view.setVisibility(View.GONE);

        UserClient.getInstance().setFollow(userInfo.getAccessToken(),
            userInfo.getLoginId(), videoDetail.getLoginid(), true,
            new NetSubscriber<NetResult>() {
                @Override
                public void handleResult(NetResult netResult) {
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback resultHandle) {
                    view.setVisibility(View.VISIBLE);
                }
            });
    }

    @OnClick(R.id.video_user_avatar)
    public void viewOwner() {
        if (TextUtils.isEmpty(videoDetail.getLoginid())) {
            return;
        }
        // Asks the host to switch to UserProfileFragment through an EventBus FragmentEvent
        // carrying the owner's login id.
        Bundle bundle = new Bundle();
        bundle.putString("login_id", videoDetail.getLoginid());
        bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment",
            bundle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration pairs with the unregister at the start of onDestroyView. Because
        // handleRoomEvent is sticky, a pending share-success event is delivered as soon as this
        // runs.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Packs the video and the placeholder flag into the arguments that readArguments later reads;
     * the listener is set directly on the instance.
     */
    public static VideoDetailFragment newInstance(ShortVideoResult result,
                                                  boolean placeholder, VideoDeleteListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_detail_key", result);
        bundle.putBoolean("video_placeholder", placeholder);

        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(VideoDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading the arguments here, after the view exists, lets populateViews fill the bound
        // views and set the container ratio before onStart calls refreshData.
        readArguments();
    }

    private void startPlayer() {
        // Skipped when the fragment is detached or there is no playback URL. A player is built
        // only once; later calls reuse it and just post the play event again.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.isEmpty(videoDetail.getPlayback_url())) {
            return;
        }
        if (player == null) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());

            mVideoLoading.setVisibility(View.VISIBLE);
            mBuffer.setPadding(0, 0, 0, 0);

            player = new VideoPlayer(getContext(), mPlayerContainer, true);
            player.setUseCustomRenderer(true);
            PlayerConfig config = new PlayerConfig(getContext());
            player.setPlayerConfig(config);

            // The height comes from the container's dimensionRatio, which populateViews must
            // already have set; e.g. a screen width of 1080 and a ratio of "0.5625" give 1080 /
            // 0.5625 = 1920.
            player.setVideoSize(screenWidth,
                (int) (screenWidth / Float.parseFloat(
                    ((ConstraintLayout.LayoutParams) mPlayerContainer.getLayoutParams()).dimensionRatio)));
            player.setDataSource(videoDetail.getPlayback_url());
            player.setPlayWhenPrepared(true);
            player.setLooping(true);
            player.setListener(new VideoPlayer.VideoPlayerListener() {
                // Once BUFFER_END arrives, ended stays true for this listener, so later buffering
                // updates no longer show the bar.
                boolean ended;

                @Override
                public void onPrepared() {
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    Logger.debug("VideoDetailFragment", String.format(Locale.getDefault(),
                        "onBufferPercent, percent:%d, end:%s", percent, ended));
                    if (ended) {
                        return;
                    }
                    mBuffer.setVisibility(View.VISIBLE);
                    mBuffer.setProgress(percent);
                }

                private synchronized void onBufferEnd() {
                    Logger.debug("VideoDetailFragment", "bufferEnd");
                    ended = true;
                    mBuffer.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onCompletion() {
                }

                @Override
                public void onPlayerInfo(BasePlayer.PlayerInfo info) {
                    // The cover and the loading spinner stay up until the first frame renders.
                    if (info == BasePlayer.PlayerInfo.VIDEO_RENDER_START) {
                        mCover.setVisibility(View.GONE);
                        mVideoLoading.setVisibility(View.GONE);
                    } else if (info == BasePlayer.PlayerInfo.BUFFER_END) {
                        onBufferEnd();
                    }
                }

                @Override
                public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                    // No resize happens when the reported size equals the metadata size or the
                    // current view size. Otherwise the ratio is recomputed: 1280x720 gives
                    // 1.7777778, the container ratio becomes the larger of that and the screen's
                    // ratio, and the video height becomes screenWidth / 1.7777778.
                    if ((videoWidth == videoDetail.getWidth() && videoHeight == videoDetail.getHeight())
                        || (videoWidth == player.getViewWidth() && videoHeight == player.getViewHeight())) {
                        return;
                    }
                    int screenWidth = ScreenUtils.getScreenWidth(getContext());
                    float ratio = (float) videoWidth / (float) videoHeight;
                    ((ConstraintLayout.LayoutParams) mPlayerContainer.getLayoutParams()).dimensionRatio =
                        computePlayerRatio(ratio);
                    player.setVideoSize(screenWidth,
                        (int) (screenWidth / ratio));
                }
            });
        }
        // Posted on every call, even when the player already existed; releasePlayer posts the
        // matching false event.
        EventBus.getDefault().post(new RoomEvent("room_video_play", true));
    }

    private void reportScan() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Only a signed-in user on an attached fragment reports a view, and the local view count
        // goes up only after the server accepts the report.
        if (userInfo == null || !isAdded()) {
            return;
        }
        // 4 is the report type for a video view
        ReportClient.getInstance().reportVideo(userInfo.getAccessToken(),
            userInfo.getLoginId(), 4, videoDetail.getShortid(), "",
            new NetSubscriber<NetResult>() {
                @Override
                public void handleResult(NetResult netResult) {
                    Logger.debug("VideoDetailFragment", "video scan report success");
                    videoDetail.setNum_scan(++scanCount);
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback resultHandle) {
                    Logger.error("VideoDetailFragment", "video scan report failed");
                }
            });
    }

    private void fetchVideoDetail() {
        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        VideoClient.getInstance().fetchShortVideoDetail(user.getAccessToken(),
            videoDetail.getShortid(), new NetSubscriber<VideoDetailResult>() {
                @Override
                public void handleResult(VideoDetailResult detailResult) {
                    // A result that arrives while hasResumed is true is dropped without touching
                    // the views.
                    if (hasResumed) {
                        return;
                    }
                    // Merges the fetched fields into the existing object. If no player exists yet,
                    // the views are rebuilt and playback starts with the new data, e.g. when the
                    // first startPlayer returned early for lack of a playback URL.
                    videoDetail.refreshData(detailResult);
                    if (player == null) {
                        populateViews();
                        startPlayer();
                    }
                    boolean isOwner = videoDetail.getLoginid().equals(user.getLoginId());
                    // The follow button shows only for a viewer who is not the owner and whose
                    // isfollow is 0.
                    mAddFollow.setVisibility(!isOwner && videoDetail.getIsfollow() == 0 ? View.VISIBLE :
                        View.GONE);

                    bindVideoDetail();
                    showFollowGuide(isOwner);
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback resultHandle) {
                    Logger.error("VideoDetailFragment", exception.getMessage());
                }
            });
    }

    private void showFollowGuide(boolean isOwner) {
        // Passes null instead of the button when the button is hidden, so the guide has no follow
        // target for the owner or for someone already following.
        if (GuideManager.getInstance().canShowVideoGuide()) {
            GuideManager.getInstance().showVideoFollowGuide(
                mAddFollow.getVisibility() == View.VISIBLE ? mAddFollow : null,
                isOwner);
        }
    }

    private void readArguments() {
        final Bundle arguments = getArguments();

        // Without arguments or a video, videoDetail stays null.
        if (arguments == null) {
            return;
        }

        shortVideo = arguments.getParcelable("video_detail_key");
        placeholder = arguments.getBoolean("video_placeholder");
        if (shortVideo == null) {
            return;
        }
        videoDetail = VideoDetailResult.getFromShortVideo(shortVideo);
        populateViews();
    }

    /**
     * Copies the counts into the fields, fills location, counts, description, avatar and cover,
     * and sets the container's aspect ratio from the video's width and height. A zero width or
     * height falls back to 0.5625 instead of dividing by zero. For example, 720x1280 also gives
     * 0.5625, and on a 1080x2160 screen (0.5) computePlayerRatio then returns "0.5625".
     */
    private void populateViews() {
        commentCount = videoDetail.getNum_comment();
        zanCount = videoDetail.getNum_zan();
        scanCount = videoDetail.getNum_scan();
        LocationUtil locationUtil = new LocationUtil(2, getContext());
        locationUtil.showLocation(videoDetail.getLatitude(),
            videoDetail.getLongitude(), videoDetail.getShortid(), mLocation);
        TextViewUtil.setTextOrEmpty(mCommentNum, ViewUtils.formatCount(commentCount));
        TextViewUtil.setTextOrEmpty(mZanNum, ViewUtils.formatCount(zanCount));
        TextViewUtil.setTextOrEmpty(mDes, videoDetail.getIntro());
        DLImageLoader.loadAvatarWithBorderColor(mUserAvatar, videoDetail.getAvatar(),
            R.color.color_ffffff);

        float ratio = videoDetail.getWidth() == 0 || videoDetail.getHeight() == 0 ?
            0.5625f
            : (float) videoDetail.getWidth() / videoDetail.getHeight();
        ((ConstraintLayout.LayoutParams) mPlayerContainer.getLayoutParams()).dimensionRatio =
            computePlayerRatio(ratio);

        DLImageLoader.loadVideoCover(mCover, videoDetail.getThumbnail());
    }

    // The player is never given a ratio narrower than the screen's.
    private String computePlayerRatio(float videoRatio) {
        // Returned as a String because it is assigned to ConstraintLayout's dimensionRatio; e.g. a
        // 1080x1920 screen gives 0.5625, so a 0.5 video yields "0.5625" and a 1.7777778 video
        // keeps "1.7777778".
        return String.valueOf(Math.max((float) ScreenUtils.getScreenWidth(getContext()) /
                ScreenUtils.getScreenHeight(getContext()),
            videoRatio));
    }

    @Override
    public void onPause() {
        // Pauses without releasing; onResume resumes the same player, while onStop releases it.
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start, including a return from the background, reports another view, restarts
        // playback and fetches the detail again.
        refreshData();
    }

    public void refreshData() {
        // The order is the view report, then playback with the current data, then the fetch that
        // may rebuild the views.
        if (placeholder) {
            return;
        }
        reportScan();
        startPlayer();
        fetchVideoDetail();
    }

    @Override
    public void setUserVisibleHint(boolean isInViewPager) {
        super.setUserVisibleHint(isInViewPager);
        // Does nothing while getView() returns null.
        if (getView() == null) {
            return;
        }
        // Becoming the visible pager page refreshes; leaving it releases the player.
        if (isInViewPager) {
            refreshData();
        } else {
            releasePlayer();
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // Fragment passes true when the fragment becomes hidden, so true releases the player and
        // false refreshes.
        if (visible) {
            releasePlayer();
        } else {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    private void releasePlayer() {
        // Posts the stop event even when no player exists. The cover is shown again so it fills
        // the container until the next player renders; the null check guards calls made while no
        // view is bound.
        EventBus.getDefault().post(new RoomEvent("room_video_play", false));
        if (player != null) {
            player.pausePlayerOnly();
            player.release();
            player = null;
        }
        if (mCover != null) {
            mCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first pairs with the register in onCreateView. The player is released here
        // as well, in case onStop did not already clear it.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

        if (player != null) {
            player.pausePlayerOnly();
            player.release();
            player = null;
        }
        // The dialog reference is dropped only when the dialog is showing; otherwise it is kept.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void reportVideo() {
        if (TextUtils.isEmpty(videoDetail.getLoginid())) {
            return;
        }
        // Passes the owner id, the video id and a video flag to the report dialog.
        Bundle bundle = new Bundle();
        bundle.putString("login_id", videoDetail.getLoginid());
        bundle.putString("video_id", videoDetail.getShortid());
        bundle.putBoolean("is_video", true);
        ReportDialog.newInstance(getContext(), bundle).show();
    }

    private void deleteVideo() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Checks the id for null only. On success the listener receives the original
        // ShortVideoResult from the arguments, not videoDetail.
        if (userInfo == null || videoDetail.getShortid() == null) {
            return;
        }
        VideoClient.getInstance().deleteShortVideo(userInfo.getAccessToken(),
            videoDetail.getShortid(), new NetSubscriber<NetResult>() {
                @Override
                public void handleResult(NetResult netResult) {
                    listener.onVideoDeleted(shortVideo);
                }

                @Override
                public void handleError(DLNetException exception, ResultCallback resultHandle) {
                    Logger.error("VideoDetailFragment", exception.getErrorMsg());
                }
            });
    }

    /**
     * Sticky, so a share-success event posted while this fragment was not registered still arrives
     * on registration; Twitter and Instagram events are removed from the sticky store here, and
     * events for other platforms stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleRoomEvent(RoomEvent event) {
        String eventName = event.getName();
        switch (eventName) {
            case "room_share_success": {
                String platform = (String) event.getData();
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();

                if (userInfo == null || platform == null) {
                    return;
                }
                if (platform.equals(BaseLogin.Platform.TWITTER.name())
                    || platform.equals(BaseLogin.Platform.INSTAGRAM.name())) {
                    EventBus.getDefault().removeStickyEvent(event);
                }
                ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform), true);
                // 5 is the report type for a share
                ReportClient.getInstance().reportVideo(userInfo.getAccessToken(),
                    userInfo.getLoginId(), 5,
                    videoDetail.getShortid(), platform, new NetSubscriber<NetResult>() {
                        @Override
                        public void handleResult(NetResult netResult) {
                            Logger.debug("VideoDetailFragment", "report success");
                        }

                        @Override
                        public void handleError(DLNetException exception, ResultCallback resultHandle) {
                            Logger.debug("VideoDetailFragment", "report failed");
                        }
                    });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a share dialog has been built.
        if (shareDialog != null) {
            shareDialog.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
