/*
 * Shows the end-of-live screen for a host's room. It reads the room and host details from the
 * fragment arguments, fills the header and counters, then fetches the final stats over the network
 * and retries once after a failure. Buttons and swipes do not switch screens themselves; they post
 * RoomEvent messages on the EventBus. When a vertical swipe ends, the host activity, reached as a
 * BackPressListener, receives this fragment's back state. Setup must run after the views are bound
 * in onCreateView, because initViews writes to the bound fields and builds the ShareDialog that
 * onPause, onActivityResult and shareTo use.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.RoomOwnerList;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.RoomSlideLayout;
import com.quaronia.tutulive.widget.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own touch listener on the root view and as the drag listener for the slide layout,
 * so it gets both raw touches and vertical swipe callbacks.
 */
public class LiveEndFragment extends BackPressFragment implements View.OnTouchListener, RoomSlideLayout.DragListener {
    @BindView(R.id.live_time)
    TextView mLiveTime;
    @BindView(R.id.watch_num)
    TextView mWatchNum;
    @BindView(R.id.fans_num)
    TextView mFansNum;
    @BindView(R.id.zan_num)
    TextView mZanNum;
    @BindView(R.id.earn_num)
    TextView mEarn;
    @BindView(R.id.follow_host)
    TextView mAddFollow;
    @BindView(R.id.live_avatar)
    SimpleDraweeView mLiveAvatar;
    @BindView(R.id.live_end_title)
    TextView mEndTitle;
    @BindView(R.id.go_to_live_house)
    TextView mGoToLiveHouse;
    @BindView(R.id.share)
    TextView mShareTitle;
    @BindView(R.id.live_end_swip_root)
    RoomSlideLayout mSlideLayout;
    @BindView(R.id.live_end_change_cover)
    SimpleDraweeView mChangeCover;
    @BindView(R.id.live_end_root)
    RelativeLayout mRoot;
    @BindView(R.id.vj_name)
    TextView mVJName;
    @BindView(R.id.vj_gender)
    ImageView mVJGender;
    @BindView(R.id.vj_level)
    TextView mVJLevel;

    @BindString(R.string.live_end)
    String LIVE_END;
    @BindString(R.string.live_house_change_title)
    String CHANGE_ROOM;

    /**
     * Neighbouring rooms for swiping; null or empty turns sliding off, and onDragStarted reads the
     * next or previous room from it.
     */
    private RoomOwnerList roomOwners;
    /**
     * Read from the role_type argument; true selects fetchLiveDetail, allows the follow button and
     * shows the server's interval time, while false selects finishLive.
     */
    private boolean isHost = false;
    private String liveId;
    private String loginId;
    /**
     * Counts failed stat loads for the life of this instance and is never reset, so at most one
     * retry is ever scheduled.
     */
    private int retryCount;

    /**
     * Built in initViews and null before it runs; onPause dismisses it so it is not left showing
     * when the fragment leaves the foreground.
     */
    private ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_end, container, false);
        view.setOnTouchListener(this);
        // Binding must happen here, before onActivityCreated calls initViews, because every view
        // field that initViews touches is set by this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void initViews() {
        // Registers for back presses only when the activity implements the interface, whereas
        // onDragFinished later casts without this check.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        // Hands the layout this fragment, which is its DragListener, together with the root and
        // the cover view that onDragStarted fills.
        mSlideLayout.init(mRoot, mChangeCover, this, true);
        // Arguments must be set, because a missing bundle makes each read below fail with a
        // NullPointerException.
        Bundle b = getArguments();
        isHost = b.getBoolean("role_type");
        String vjHeadIcon = b.getString("avatar");
        String vjName = b.getString("user_name");
        // Missing int and boolean keys read as 0 or false, so an absent user_gender or level
        // reaches the helpers as 0.
        int vjGender = b.getInt("user_gender");
        int level = b.getInt("level");

        TextViewUtil.setTextOrEmpty(mVJName, vjName);
        TextViewUtil.setGenderIcon(mVJGender, vjGender);
        TextViewUtil.setLevelBadge(level, mVJLevel);
        DLImageLoader.loadDefaultAvatar(mLiveAvatar, vjHeadIcon);

        // share dialog
        shareDialog = new ShareDialog.Builder((Activity) getContext())
                .setShareType(ShareUtil.ShareType.SHARE_LIVE)
                .setShowFacebook(true)
                .setShowGooglePlus(true)
                .setShowLine(true)
                .setShowWechat(true)
                .setShowInstagram(false)
                .setShowTwitter(true)
                .setUseFacebookSdk(false)
                .setIncludeImage(!isHost)
                .setSubject(vjHeadIcon)
                .setUrl(liveId)
                .build();

        // configure the slide config
        roomOwners = (RoomOwnerList) b.getSerializable("live_owners");
        // With no neighbouring rooms the layout cannot slide at all; otherwise only vertical
        // swipes are allowed.
        if (roomOwners == null || roomOwners.getSize() == 0) {
            mSlideLayout.setEnableSlide(false);
        } else {
            mSlideLayout.setEnableSlideTop(true);
            mSlideLayout.setEnableSlideBottom(true);
            mSlideLayout.setEnableSlideRight(false);
            mSlideLayout.setEnableSlideLeft(false);
        }

        // show hide follow button
        boolean isFollower = b.getBoolean("is_followers");
        // The button shows only when isHost is true and the user is not yet following, e.g.
        // role_type true with is_followers false. loginId is stored only in that case, which
        // matches the only state in which addFollow can be clicked.
        if (!isHost || isFollower) {
            mAddFollow.setVisibility(View.GONE);
        } else {
            mAddFollow.setVisibility(View.VISIBLE);
            loginId = b.getString("login_id");
        }

        // configure the top tips title
        if (b.getInt("room_type") == 1) {
            // This block runs after the slide and follow setup above and overrides both for room
            // type 1: it turns off sliding, hides follow and share, and shows the live-house link.
            TextViewUtil.setTextOrEmpty(mEndTitle, CHANGE_ROOM);
            mSlideLayout.setEnableSlide(false);
            mGoToLiveHouse.setVisibility(View.VISIBLE);
            mAddFollow.setVisibility(View.GONE);
            mShareTitle.setVisibility(View.INVISIBLE);
        } else {
            TextViewUtil.setTextOrEmpty(mEndTitle, LIVE_END);
            mGoToLiveHouse.setVisibility(View.GONE);
            mShareTitle.setVisibility(View.VISIBLE);
        }

        // get live id
        liveId = b.getString("liveid");
        // The argument is taken as seconds and scaled by 1000 before formatting, e.g. 90 becomes
        // 90000; a missing key gives 0.
        long liveTime = b.getLong("live_time", 0);

        // init the stats as 0
        TextViewUtil.setTextOrEmpty(mWatchNum, "0");
        // Counters start at 0, so the screen still shows values when no user is signed in or every
        // load attempt fails.
        TextViewUtil.setTextOrEmpty(mFansNum, "0");
        TextViewUtil.setTextOrEmpty(mZanNum, "0");
        TextViewUtil.setTextOrEmpty(mEarn, "0");
        TextViewUtil.setTextOrEmpty(mLiveTime, ViewUtils.formatDuration(liveTime * 1000));

        loadLiveStats();
        EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
    }

    /**
     * Without a signed-in user nothing is requested and no retry is scheduled. Hosts call
     * fetchLiveDetail and everyone else calls finishLive, both with the same subscriber, which
     * fills four counters.
     */
    private void loadLiveStats() {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        NetSubscriber<LiveResult> subscriber = new NetSubscriber<LiveResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(LiveResult liveResult) {
                TextViewUtil.setTextOrEmpty(mWatchNum, String.valueOf(liveResult.getNum_audience()));
                TextViewUtil.setTextOrEmpty(mFansNum, String.valueOf(liveResult.getNum_follow()));
                TextViewUtil.setTextOrEmpty(mZanNum, String.valueOf(liveResult.getNum_zan()));
                TextViewUtil.setTextOrEmpty(mEarn, String.valueOf(liveResult.getNum_coin()));

                // Only hosts get the server duration, and it goes to formatDuration as is, unlike
                // the seconds value in initViews that is multiplied by 1000 first.
                if (isHost) {
                    TextViewUtil.setTextOrEmpty(mLiveTime, ViewUtils.formatDuration(liveResult.getIntervalTime()));
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback resultCallback) {
                // The callback may be null, so the error code is checked only when one is given; a
                // retry follows either way.
                if (resultCallback != null) {
                    resultCallback.checkCode(e.getErrorCode());
                }
                retryLoadStats();
            }
        };

        if (isHost) {
            LiveApi
                    .getInstance()
                    .fetchLiveDetail(userInfo.getAccessToken(), liveId, subscriber);
        } else {
            LiveApi
                    .getInstance()
                    .finishLive(userInfo.getAccessToken(), liveId, subscriber);
        }
    }

    private void retryLoadStats() {
        // retry to get live stats after 1s
        retryCount++;
        // The first failure raises the count to 1 and schedules one retry; any later failure
        // reaches 2 or more and stops here.
        if (retryCount > 1) {
            return;
        }

        // The timer fires on the main thread, so the repeated loadLiveStats call starts on the
        // same thread as the first one from initViews.
        Observable
                .timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> loadLiveStats());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the share dialog, which initViews is expected to have built.
        shareDialog.forwardActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.follow_host)
    public void addFollow() {
        // The button is hidden before the request, and both callbacks are empty, so it stays
        // hidden even if following fails. The target is loginId, which initViews sets only when
        // the button was made visible.
        mAddFollow.setVisibility(View.GONE);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        NetSubscriber<NetResult> subscriber = new NetSubscriber<NetResult>() {
            @Override
            public void handleResult(NetResult result) {
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
            }
        };
        UserClient.getInstance().setFollow(userInfo.getAccessToken(), userInfo.getLoginId(), loginId, true, subscriber);
    }

    @OnClick(R.id.return_home)
    public void returnHome() {
        EventBus.getDefault().post(new RoomEvent("room_go_home", null));
    }

    @Override
    public boolean handleBackPress() {
        // A back press does the same as the return-home button and returns true to mark the press
        // as handled.
        returnHome();
        return true;
    }

    @Override
    public void onDragStarted(RoomSlideLayout.DragStatus status) {
        // Without a room list nothing happens, not even the open event; the same early return
        // applies when the needed neighbour is missing.
        if (roomOwners == null) return;
        // DRAG_VER_BOTTOM previews the next room and DRAG_VER_TOP the previous one by loading that
        // host's avatar into the cover view. Any other status shows nothing but still posts the
        // open event.
        if (status == RoomSlideLayout.DragStatus.DRAG_VER_BOTTOM) {
            LiveResult next = roomOwners.getNextRoom();
            if (next == null) return;
            mChangeCover.setVisibility(View.VISIBLE);
            String coverUrl = next.getHostavatar();
            DLImageLoader.loadRoomCover(mChangeCover, coverUrl);
        } else if (status == RoomSlideLayout.DragStatus.DRAG_VER_TOP){
            LiveResult pre = roomOwners.getPreRoom();
            if (pre == null) return;
            mChangeCover.setVisibility(View.VISIBLE);
            String coverUrl = pre.getHostavatar();
            DLImageLoader.loadRoomCover(mChangeCover, coverUrl);
        }

        // post the open event
        EventBus.getDefault().post(new RoomEvent("room_swipe_open", null));
    }

    @Override
    public void onDragFinished(RoomSlideLayout.DragStatus status) {
        // True only for DRAG_VER_TOP; every other status, including a bottom drag, sends false.
        boolean validSwipeBottom = status == RoomSlideLayout.DragStatus.DRAG_VER_TOP;

        // change to next room
        EventBus.getDefault().post(new RoomEvent("room_live_end_change_room", validSwipeBottom));

        // hand this fragment back to the host activity
        BackPressListener backPressListener = (BackPressListener) getActivity();
        // Requires getActivity() to be a BackPressListener, because this cast is not checked.
        backPressListener.onMessage(ViewUtils.getFragmentBackState(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Consumes every touch on the root view, so touches are not passed on to views lying
        // beneath this screen.
        return true;
    }

    @OnClick(R.id.go_to_live_house)
    public void goToLiveHouse() {
        // Reachable only for room type 1, the only case in which initViews makes this button
        // visible.
        EventBus.getDefault().post(new RoomEvent("room_go_to_live_house", null));
    }

    @OnClick(R.id.share)
    public void shareTo() {
        // Depends on initViews having built the dialog; the share button is invisible for room
        // type 1.
        shareDialog.show();
    }
}
