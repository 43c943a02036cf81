/*
 * Runs the viewer side of a live room: it builds a list of room owners from the launch extras, or
 * from a detail fetch, and plays the current owner's pull stream through media2. It then fetches
 * the owner's profile and a room token and opens a SocketManager connection. Vertical drags on
 * RoomSlideLayout release the socket and player and enter the previous or next owner, fetching
 * more pages near the end of the list. UI changes go out as RoomEvent posts on EventBus to the
 * attached room components. Socket events drive host changes, forbidden notices, the live-end
 * screen and the RTC link-up flow. requestTime marks the newest data request so that late
 * responses from older ones are dropped.
 */
package com.quaronia.tutulive.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindString;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.Forbidden;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.LiveHouse;
import com.quaronia.tutulive.entity.LiveHouseAudience;
import com.quaronia.tutulive.entity.LiveNewHost;
import com.quaronia.tutulive.entity.RTCStatus;
import com.quaronia.tutulive.entity.ResponseRTC;
import com.quaronia.tutulive.entity.RoomOwnerList;
import com.quaronia.tutulive.entity.Zan;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.fragment.ForbiddenFragment;
import com.quaronia.tutulive.fragment.LiveEndFragment;
import com.quaronia.tutulive.guide.BarrageSendGuideView;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.media.BaseMedia;
import com.quaronia.tutulive.media.MediaRTCStream;
import com.quaronia.tutulive.media.MediaRole;
import com.quaronia.tutulive.media.MediaStateListener;
import com.quaronia.tutulive.media.PlayerMedia;
import com.quaronia.tutulive.room.BaseRoomOverlay;
import com.quaronia.tutulive.room.RoomComponentRegistry;
import com.quaronia.tutulive.room.RoomGuessingComponent;
import com.quaronia.tutulive.room.RoomLoadingComponent;
import com.quaronia.tutulive.room.RoomOrientation;
import com.quaronia.tutulive.room.RoomScreenRECComponent;
import com.quaronia.tutulive.room.RoomStickerComponent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.NotificationUtil;
import com.quaronia.tutulive.util.PermissionManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.SocketManager;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.RoomSlideLayout;
import com.quaronia.tutulive.widget.ShareDialog;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.pili.pldroid.player.PLOnAudioFrameListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields used here but not declared, such as roomManager, media, liveId, roomType, orientation,
 * keepFragments, coverImage and mSlideLayout, are inherited. media2 and the RTC media both report
 * back through onStateChanged because this activity is passed as their listener.
 */
public class RoomAudienceActivity extends RoomActivity implements View.OnTouchListener, MediaStateListener,
        RoomSlideLayout.DragListener {
    /**
     * Read from the "entrance_type" extra and set to "hot" when empty. loadMoreRooms fetches hot
     * lives for "hot", latest lives for "latest" and nothing for other values, and switchRoom
     * never pages for "follow".
     */
    private String entranceType;
    //获取数据列表的页码
    private int pageNum;
    //动态预取下一页的阈值
    private int preloadThreshold = 2;
    /**
     * Checked by switchRoom and loadMoreRooms before fetching another page. DataListCallback sets
     * it back to false on both result and error.
     */
    private boolean loadingMore = false;
    /**
     * The PlayerMedia that plays the owner's pull stream. It is separate from the inherited media,
     * which holds the MediaRTCStream during a link-up. It is hidden when the RTC join succeeds and
     * shown again by stopRtc.
     */
    private BaseMedia media2;
    /**
     * Registered for phone state broadcasts in initContent and unregistered in onDestroy, so
     * playback pauses while a call rings.
     */
    private PhoneStateReceiver phoneStateReceiver;

    /**
     * The last socket_live_house_audience payload. When roomType is 1 and its is_hosting is 1,
     * gifts are addressed to its loginid.
     */
    private LiveHouseAudience liveHouseAudience;
    /**
     * The owners the viewer can slide through. The current owner supplies the pull stream,
     * orientation, type and live id. It stays null until taken from the "live_owners" extra or
     * built by showLive, so most methods check it first.
     */
    private RoomOwnerList ownerList;
    private GuideManager guideManager;

    /**
     * Set when NotificationUtil.isSupportedPush accepts the extras. The room is then loaded by
     * liveId through requestLiveInfo instead of from a passed owner list.
     */
    private boolean launchedWithLoading = false;
    /**
     * Upper bound for scheduleRetry. Because the check uses a post-increment, retryCount values 0
     * through 10 each schedule a retry, so 11 retries run and the 12th failure exits the room.
     */
    private int maxRetryCount = 10;
    /**
     * Reset to 0 by switchRoom and returnToLiveHouse, so each room starts with a fresh retry
     * budget.
     */
    private int retryCount = 0;
    private String avatar;
    /**
     * Kept so that onRequestPermissionsResult can continue the link request with the same type
     * after the system permission dialog.
     */
    private String rtcRequestType;

    // Zan列表
    private LinkedList<Zan> zanQueue = new LinkedList<>();

    /**
     * Resource strings bound by the view binder. VIDEO_LINK is compared with the requested link
     * type to decide between a video and an audio link-up.
     */
    @BindString(R.string.sure) String SURE;
    @BindString(R.string.sure_to_leave) String SURE_TO_LEAVE;
    @BindString(R.string.rtc_list_video) String VIDEO_LINK;
    @BindString(R.string.rtc_list_audio) String AUDIO_LINK;
    @BindString(R.string.cancel) String CANCEL;

    /**
     * Kept after a request so that socket_rtc_disconnect can show the request window again while
     * this viewer's own request is still pending.
     */
    private Bundle rtcRequestBundle;
    /**
     * The host's reply to a link request. Its room name and token are handed to the RTC media on
     * MEDIA_RTC_READY and to joinRTC on publish success.
     */
    private ResponseRTC responseRtc;
    private boolean rtcVideo;
    /**
     * Repeats the link request every 20 seconds until a response arrives or cancelRtcTimer
     * disposes it.
     */
    private Disposable rtcTimer;
    private RoomGuessingComponent guessingComponent;

    // Zan发送定时器
    private Disposable zanTimer = Observable.interval(1000, TimeUnit.MILLISECONDS, Schedulers.io())
            .subscribe(aLong -> {
                // Sends at most one Zan per one-second tick and removes one queued entry per send.
                // Taps made while roomManager is null stay queued and are sent once a socket
                // exists.
                if (null != roomManager && zanQueue.size() > 0) {
                    roomManager.sendZan();
                    zanQueue.removeFirst();
                }
            }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
    /**
     * Set by onForbidden so that the next host-gone or stream-complete check does not open the
     * live-end screen. onHostGone and checkLiveStatus clear it after skipping once.
     */
    private boolean skipLiveEnd;
    /**
     * Non-empty while a link request or link is active. It is built in startRtcRequest and matched
     * against socket_rtc_exit payloads. It is cleared after an exit is sent or the request is
     * refused.
     */
    private String rtcToken;
    /**
     * Millisecond stamp of the newest requestData call. Each call captures its own copy, and any
     * callback whose copy no longer matches was superseded by a newer request and is ignored.
     */
    private long requestTime;

    /**
     * Launch helper; the optional bundle becomes the intent extras read later by readIntentExtras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RoomAudienceActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * An intent for the room already shown is ignored. Any other intent replaces the current
     * intent, closes overlay fragments such as the live-end page and rereads the extras. ownerList
     * is kept because readIntentExtras only loads "live_owners" when the list is null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("RoomAudienceActivity", "onNewIntent");
        Bundle bundle = intent.getExtras();
        // For example, if liveId is "abc" and the new extras also carry liveid "abc", the method
        // returns before touching any state.
        if (null != bundle && !TextUtils.isEmpty(liveId) && liveId.equals(bundle.getString("liveid"))) {
            return;
        }

        super.onNewIntent(intent);
        setIntent(intent);
        // Pops the back stack once per recorded fragment, then clears the cover and container
        // background so the video shows again. Vertical sliding is disabled when one owner or
        // fewer remain, or the room is a special type.
        if (null != backPressFragments && backPressFragments.size() > 0) {
            // 关闭填充Fragment页面
            keepFragments = false;
            if (null != ownerList && (ownerList.getSize() <= 1 || isSpecialType(roomType))) {
                mSlideLayout.setEnableSlideTop(false);
                mSlideLayout.setEnableSlideBottom(false);
            }
            DLImageLoader.loadRoomCover(coverImage, "");
            for (int i = 0; i < backPressFragments.size(); i++) {
                getSupportFragmentManager().popBackStack();
            }
            backPressFragments.clear();
            mRoomContainer.setBackgroundResource(0);
            EventBus.getDefault().post(new RoomEvent("room_fragment_clear", null));
            mRootView.setVisibility(View.VISIBLE);
        }
        readIntentExtras();
        // A push-launched intent needs the room details fetched again, so loading is shown and
        // requestLiveInfo continues through showLive.
        if (launchedWithLoading) {
            RoomEvent roomEvent = new RoomEvent("room_loading_show", true);
            EventBus.getDefault().post(roomEvent);
            requestLiveInfo();
        }
    }

    /**
     * A screen_orientation of 0 means portrait and any other value means landscape. The
     * orientation field is always updated, but the rotation request and listener notification
     * happen only when the current configuration differs.
     */
    private void applyOrientation(final LiveResult result) {
        if (result.getScreen_orientation() == 0) {
            orientation = RoomOrientation.PORTRAIT;
            if (!isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                notifyOrientation(orientation);
            }
        } else {
            orientation = RoomOrientation.LANDSCAPE;
            if (isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                notifyOrientation(orientation);
            }
        }
    }

    /**
     * Does nothing without a logged-in user. A successful fetch goes to showLive without forcing,
     * so the same owner is not entered twice, and errors are only logged.
     */
    private void requestLiveInfo() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        final NetSubscriber<LiveResult> sub = new NetSubscriber<LiveResult>() {
            @Override
            public void handleResult(LiveResult result) {
                showLive(result, false);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("RoomAudienceActivity", e.getMessage());
            }
        };
        LiveApi.getInstance().fetchLiveDetail(userInfo.getAccessToken(), liveId, sub);
    }

    /**
     * Unless force is set, returns when the fetched owner has the same loginid as the current one.
     * Otherwise the steps run in order: pick the owner, apply its orientation, refresh slide and
     * type state, release the old socket and player, and enter the new room.
     */
    private void showLive(LiveResult ownerInfo, boolean force) {
        if (!force && null != ownerList && ownerInfo.getLoginid().equals(ownerList.getCurrentOwner().getLoginid())) {
            return;
        }
        List<LiveResult> owners = new ArrayList<>();
        owners.add(ownerInfo);
        // Special-type rooms are not meant to slide, so the existing list is dropped and rebuilt
        // with only this owner.
        if (isSpecialType(ownerInfo.getType()) && null != ownerList) {
            ownerList.removeAll();
            ownerList = null;
        }
        if (null == ownerList) {
            ownerList = new RoomOwnerList(owners, 0);
        } else if (!ownerInfo.getLoginid().equals(ownerList.getCurrentOwner().getLoginid())) {
            ownerList.addOwners(owners);
        }
        ownerList.changeToOwner(ownerInfo);
        applyOrientation(ownerList.getCurrentOwner());
        refreshOwnerState();
        releaseMedia();
        enterRoom(ownerInfo);
    }

    /**
     * Pushes the new orientation to every registered room overlay so they can re-lay themselves
     * out.
     */
    private void notifyOrientation(RoomOrientation orientation) {
        for (BaseRoomOverlay room : roomListeners) {
            room.setOrientation2(orientation);
        }
    }

    /**
     * Sets up the room in order. The extras are read first so that ownerList exists, then
     * orientation and roomType are derived from its current owner. Next the overlay components are
     * attached, media2 and the slide layout are created, and finally the player is started or the
     * room is fetched. Here screen_orientation 1 means landscape and any other value means
     * portrait.
     */
    @Override
    protected void initContent() {
        isHost = false;
        readIntentExtras();
        if (null != ownerList && null != ownerList.getCurrentOwner()) {
            orientation = ownerList.getCurrentOwner().getScreen_orientation() == 1
                    ? RoomOrientation.LANDSCAPE : RoomOrientation.PORTRAIT;
        }
        roomType = 0;
        if (null != ownerList && null != ownerList.getCurrentOwner()) {
            roomType = ownerList.getCurrentOwner().getType();
        }

        RoomComponentRegistry.initComponents(roomListeners, this, mRootView, orientation, false, roomType);
        // Room types 5 and 6 get the guessing component in addition to the ones from
        // RoomComponentRegistry.
        if (roomType == 5 || roomType == 6) {
            initGuessingComponent();
        }

        // The loading and sticker components are attached for every room type and added to
        // roomListeners, so they receive the liveId notified next.
        RoomLoadingComponent loadingRoom = new RoomLoadingComponent();
        loadingRoom.attach(this, mRoot, orientation, false);
        roomListeners.add(loadingRoom);

        RoomStickerComponent roomSticker = new RoomStickerComponent();
        roomSticker.attach(this, mRoot, orientation, false);
        roomListeners.add(roomSticker);
        notifyRoomListeners(liveId);

        updateRtcButton();
        EventBus.getDefault().post(new RoomEvent("room_type_changed", roomType));

        media2 = new PlayerMedia(this, mRoot, this);
        coverImage = (SimpleDraweeView) findViewById(R.id.change_room_cover);
        // The cover view is sized to the full screen because it serves as the preview of the
        // neighbouring room while a vertical drag is in progress.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        coverImage.getLayoutParams().width = screenWidth;
        coverImage.getLayoutParams().height = screenHeight;
        mSlideLayout.init(mRootView, coverImage, this, true);
        mSlideLayout.setSlidHideWhenOver(false);
        mSlideLayout.setEnableSlide(true);
        // Without a passed owner list, or for a push launch, the room is loaded by id first.
        // Otherwise playback starts at once from the list and the socket setup runs through
        // requestData.
        if (launchedWithLoading || null == ownerList) {
            requestLiveInfo();
        } else {
            createPlayer();
            applyOrientation(ownerList.getCurrentOwner());
            refreshOwnerState();
            requestData();
        }
        phoneStateReceiver = new PhoneStateReceiver();
        guideManager = GuideManager.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, intentFilter);

        // share
        shareDialog = new ShareDialog.Builder(this)
                .setIncludeImage(false)
                .setShowFacebook(true)
                .setShowGooglePlus(true)
                .setShowWechat(true)
                .setShowInstagram(false)
                .setShowTwitter(true)
                .setShowLine(true)
                .setUseFacebookSdk(false)
                .setShareType(ShareUtil.ShareType.SHARE_LIVE)
                .build();

        // Registers the root view with GuideManager under keys 1 and 2. onDestroy sets both back
        // to null.
        guideManager.setRoomView(1, mRootView);
        guideManager.setRoomView(2, mRootView);
    }

    /**
     * Creates and attaches a new guessing component on each call and adds it to roomListeners. The
     * field refers to the latest one, which also receives activity results.
     */
    private void initGuessingComponent() {
        guessingComponent = new RoomGuessingComponent();
        guessingComponent.attach(this, mRoot, orientation, false);
        roomListeners.add(guessingComponent);
    }

    /**
     * Hides the cover and sets vertical sliding from the owner count and type; special types also
     * drop every other owner. When the type differs from roomType, the new type is stored, the
     * guessing component is added for types 5 and 6, the RTC button is refreshed and
     * room_type_changed is posted.
     */
    private void refreshOwnerState() {
        if (null == ownerList) {
            return;
        }
        coverImage.setVisibility(View.INVISIBLE);
        int liveType = ownerList.getCurrentOwner().getType();
        if (ownerList.getSize() == 1 || isSpecialType(liveType)) {
            mSlideLayout.setEnableSlideTop(false);
            mSlideLayout.setEnableSlideBottom(false);
            if (isSpecialType(liveType)) {
                ownerList.removeOthers();
            }
        } else {
            mSlideLayout.setEnableSlideTop(true);
            mSlideLayout.setEnableSlideBottom(true);
        }
        if (roomType != liveType) {
            roomType = liveType;
            if (roomType == 5 || roomType == 6) {
                initGuessingComponent();
            }
            updateRtcButton();
            EventBus.getDefault().post(new RoomEvent("room_type_changed", liveType));
        }
    }

    /**
     * Forwards activity results to the guessing component when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != guessingComponent) {
            guessingComponent.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Connects the room socket in two network steps: load the owner's profile into userResult,
     * then request an "audience" token for the owner's live id. On success a new SocketManager
     * connects with that token. requestTime is stamped before the guard so that any earlier chain
     * in flight becomes stale.
     */
    private void requestData() {
        Logger.info("RoomAudienceActivity", "requestData");
        RoomEvent roomEvent = new RoomEvent("room_loading_show", true);
        EventBus.getDefault().post(roomEvent);
        requestTime = System.currentTimeMillis();
        final long requestTaskId = requestTime;
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (destroyed || null == ownerList || null == userInfo) {
            return;
        }
        final LiveResult liveOwner = ownerList.getCurrentOwner();
        UserClient.getInstance().observeUser(userInfo.getAccessToken(), liveOwner.getLoginid()).flatMap(user -> {
            // A stale or destroyed request aborts the chain with a "canceled" error. handleError
            // then hides loading and returns on the same staleness check.
            if (destroyed || requestTaskId != requestTime) {
                throw Exceptions.propagate(new DLNetException(-1, "canceled"));
            }
            this.userResult = user;
            // A missing profile or empty loginid becomes an error, so the socket is never opened
            // for an unknown owner.
            if (this.userResult == null || TextUtils.isEmpty(this.userResult.getLoginid())) {
                DLNetException exception = new DLNetException();
                exception.setErrorMsg("loginid is null");
                throw Exceptions.propagate(exception);
            }
            return TokenClient.getInstance().observeToken(userInfo.getLoginId(), "audience",
                    liveOwner.getLiveid(), "1_0_0");
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetSubscriber<TokenResult>(
                ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(TokenResult tokenResult) {
                // Late token replies from a superseded request are dropped here, so only the
                // newest request creates a SocketManager.
                if (destroyed || requestTime != requestTaskId) {
                    Logger.info("RoomAudienceActivity", "socket token return");
                    return;
                }
                roomKey = tokenResult.getToken();
                Logger.info("RoomAudienceActivity", "socket token received");
                RoomEvent roomEvent = new RoomEvent("room_update_user", userResult);
                EventBus.getDefault().post(roomEvent);

                roomManager = new SocketManager(RoomAudienceActivity.this);
                // The server address comes from socketResult when it is set, otherwise from
                // ApiConfig.sioServerUrl.
                String address = null == socketResult ? ApiConfig.sioServerUrl : socketResult.getAddress();
                roomManager.connect(roomKey, address);
                RoomEvent event = new RoomEvent("room_loading_show", false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("RoomAudienceActivity", e.getMessage());
                RoomEvent event = new RoomEvent("room_loading_show", false);
                EventBus.getDefault().post(event);
                if (destroyed || requestTime != requestTaskId) {
                    return;
                }
                // Errors that the handler does not recognise, or errors with no handler, are
                // retried after a delay. Recognised codes make the viewer leave the room.
                if (callback == null || !callback.checkCode(e.getErrorCode())) {
                    scheduleRetry();
                } else {
                    exitRoom();
                }
            }
        });
    }

    /**
     * Gives up and exits once the retry budget is spent. Otherwise requestData runs again after 5
     * seconds on an io thread, unless the activity was destroyed in the meantime.
     */
    @SuppressLint("CheckResult")
    private void scheduleRetry() {
        if (retryCount++ > maxRetryCount) {
            exitRoom();
            return;
        }
        Observable.timer(5000, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(aLong -> {
            if (destroyed) {
                return;
            }
            requestData();
        }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
    }

    /**
     * Moves to the previous or next owner. The current socket and player are released before the
     * target is known, so when the list has no neighbour the room stays released. A forward move
     * may first start fetching the next page.
     */
    private void switchRoom(boolean pre) {
        retryCount = 0;
        if (ownerList == null) {
            return;
        }
        releaseMedia();
        LiveResult ownerInfo;
        if (pre) {
            ownerInfo = ownerList.changeToPreRoom();
        } else {
            // For example, with 10 owners and current index 8, 10 − 8 = 2 is within the threshold
            // of 2, so the next page is requested before moving to index 9.
            if (ownerList.getSize() - ownerList.getCurrentIndex() <= preloadThreshold
                    && !loadingMore && !entranceType.equals("follow")) {
                loadMoreRooms();
            }
            ownerInfo = ownerList.changeToNextRoom();
        }
        if (ownerInfo == null) {
            return;
        }
        enterRoom(ownerInfo);
    }

    /**
     * Tears down the current room. An active link sends its exit before the socket disconnects,
     * then the player is destroyed and refreshRoom runs. isReconnecting is cleared so that RTC and
     * push-audio requests wait for the next audience-enter event. Any exception is logged and
     * skips the remaining steps.
     */
    private void releaseMedia() {
        try {
            if (null != roomManager) {
                if (!TextUtils.isEmpty(rtcToken)) {
                    roomManager.sendRtcExit(rtcToken);
                    rtcToken = null;
                }
                roomManager.disconnect();
                roomManager.close();
                roomManager = null;
            }
            isReconnecting = false;
            cancelRtcTimer();
            destroyPlayer();
            refreshRoom();
        } catch (Exception e) {
            Logger.error("RoomAudienceActivity", e.getMessage());
        }
    }

    /**
     * liveId is updated first so that the notified listeners, the player and requestData all use
     * the new room.
     */
    private void enterRoom(LiveResult ownerInfo) {
        liveId = ownerInfo.getLiveid();
        notifyRoomListeners(liveId);
        createPlayer();
        requestData();
    }

    /**
     * For "latest", the create_at of the last owner in the list is sent as a cursor, or an empty
     * string when the list is empty. Without a logged-in user the token lookup throws, and the
     * exception is caught and logged.
     */
    private void loadMoreRooms() {
        try {
            if (loadingMore) {
                return;
            }
            DataListCallback dataListCallback = new DataListCallback(null, requestTime);
            if (entranceType.equals("hot")) {
                LiveApi.getInstance().fetchHotLives(AccountManager.getInstance().getUserInfo()
                        .getAccessToken(), pageNum, dataListCallback);
            } else if (entranceType.equals("latest")) {
                String createAt = null == ownerList || ownerList.getSize() == 0 ? "" :
                        ownerList.getLiveOwner(ownerList.getSize() - 1).getCreate_at();
                LiveApi.getInstance().fetchLatestLives(AccountManager.getInstance().getUserInfo()
                        .getAccessToken(), pageNum, createAt, dataListCallback);
            }
        } catch (Exception e) {
            Logger.error("RoomAudienceActivity", e.getMessage());
        }
    }

    /**
     * Handles state reports from media2 and from the RTC media alike. Work that touches views or
     * the socket after an RTC state is moved onto the main thread with a zero-delay or one-second
     * timer.
     */
    @Override
    public void onStateChanged(MediaStateListener.MediaState state) {
        if (destroyed) {
            return;
        }
        Logger.info("RoomAudienceActivity", "stateCallback thread:" + Thread.currentThread().getName()
                + ", method:" + state.name());

        switch (state) {
            // A completed stream may be a network gap or a real end, so checkLiveStatus asks the
            // server before showing the live-end screen.
            case MEDIA_PLAYER_COMPLETE:
                checkLiveStatus();
                break;
            case MEDIA_PLAYER_VIDEO_RENDER_START:
                RoomEvent event = new RoomEvent("room_loading_show", false);
                EventBus.getDefault().post(event);
                coverImage.setVisibility(View.INVISIBLE);
                break;
            case MEDIA_PLAYER_BUFFERING_START:
                // The loading indicator is shown for buffering only when isAnyListenerActive
                // allows it. Rendering or buffering end always hides it.
                if (isAnyListenerActive()) {
                    RoomEvent evento = new RoomEvent("room_loading_show", true);
                    EventBus.getDefault().post(evento);
                }
                break;
            case MEDIA_PLAYER_BUFFERING_END:
                RoomEvent evento = new RoomEvent("room_loading_show", false);
                EventBus.getDefault().post(evento);
                break;
            case MEDIA_PLAYER_REQUEST_ROOM_INFO:
                // media2 asks for room context, and the reply carries the orientation and roomType
                // in that order.
                if (null != media2) {
                    Object[] data = new Object[]{orientation, roomType};
                    media2.handleMessage(BaseMedia.MediaMsg.MSG_ROOM_INFO, data);
                }
                break;
            // After the RTC publish succeeds, the join is reported to the server with the RTC room
            // name. For an audio link, one second later the socket reports success with 0 and the
            // audio window shows the viewer's name. Nothing is done when no link token is active.
            case MEDIA_RTC_PUBLISH_SUCCESS:
                Logger.info("RoomAudienceActivity", "media_rtc_publish_success");
                final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (null == userInfo || TextUtils.isEmpty(rtcToken)) {
                    return;
                }
                LiveApi.getInstance().joinRTC(userInfo.getAccessToken(), this.liveId,
                        this.responseRtc.getRoom_name());
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (!rtcVideo) {
                        roomManager.sendRtcSuccess(0);
                        EventBus.getDefault().post(new RoomEvent("room_show_rtc_audio_window", userInfo.getLoginName()));
                    }
                }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
                break;
            case MEDIA_RTC_READY:
                Logger.info("RoomAudienceActivity", "media_rtc_ready");
                // RTC start needs the host's reply and media in the MEDIA_RTC_PLAYER role; the
                // room name and token are passed in that order.
                if (destroyed || responseRtc == null || null == media
                        || media.getRole() != MediaRole.MEDIA_RTC_PLAYER) {
                    return;
                }
                Object[] data = new Object[]{responseRtc.getRoom_name(), responseRtc.getRoom_token()};
                media.handleMessage(BaseMedia.MediaMsg.MSG_START_RTC, data);
                break;
            case MEDIA_START_RTC_FAILED:
                Logger.info("RoomAudienceActivity", "media_rtc_failed");
                Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed", null));
                            ToastUtil.show(R.string.rtc_failed, true);
                            stopRtc();
                        }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
                break;
            case MEDIA_RTC_JOIN:
                // After one second on the main thread, media2 is hidden so the RTC view takes
                // over, and success is reported with 1 for video or 0 for audio.
                if (TextUtils.isEmpty(rtcToken)) {
                    return;
                }
                Logger.info("RoomAudienceActivity", "media_rtc_join");
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    media2.setVisible(false);
                    roomManager.sendRtcSuccess(rtcVideo ? 1 : 0);
                }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
                break;
            case MEDIA_RTC_LEAVE:
                Logger.info("RoomAudienceActivity", "media_rtc_leave");
                // Leave and connect-failure reports only matter while a socket and a link token
                // exist. Both show a toast, stop the link and post room_rtc_connect_failed.
                if (null != roomManager && !TextUtils.isEmpty(rtcToken)) {
                    Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        ToastUtil.show(rtcVideo ? R.string.rtc_anchor_exit_video : R.string.rtc_anchor_exit_audio, true);
                        stopRtc();
                        EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed", null));
                    });
                }
                break;
            case MEDIA_RTC_CONNECT_FAILED:
                Logger.info("RoomAudienceActivity", "media_rtc_connect_failed");
                if (null != roomManager && !TextUtils.isEmpty(rtcToken)) {
                    Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        ToastUtil.show(R.string.rtc_failed, true);
                        stopRtc();
                        EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed", null));
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the current owner's live status. Status 1 means the room is still live,
     * so the player is restarted after 5 seconds. Any other status shows the live-end screen
     * unless skipLiveEnd consumes it. Unhandled errors also schedule the restart.
     */
    private void checkLiveStatus() {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || ownerList == null || null == ownerList.getCurrentOwner()) {
            return;
        }
        LiveApi.getInstance().fetchLiveDetail(userInfo.getAccessToken(), ownerList.getCurrentOwner().getLiveid(),
                new NetSubscriber<LiveResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
                    @Override
                    public void handleResult(LiveResult ownerResult) {
                        if (destroyed) {
                            return;
                        }
                        if (ownerResult.getStatus() == 1) {
                            scheduleLiveEndCheck();
                        } else {
                            Logger.info("RoomAudienceActivity", "onCompletion->live_end");
                            RoomEvent event = new RoomEvent("room_loading_show", false);
                            EventBus.getDefault().post(event);
                            if (skipLiveEnd) {
                                skipLiveEnd = false;
                                return;
                            }
                            showLiveEnd();
                        }
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        if (destroyed) {
                            return;
                        }
                        Logger.info("RoomAudienceActivity", "onCompletion->failed");
                        RoomEvent event = new RoomEvent("room_loading_show", false);
                        EventBus.getDefault().post(event);
                        if (callback == null || !callback.checkCode(e.getErrorCode())) {
                            scheduleLiveEndCheck();
                        }
                    }
                });
    }

    @Override
    public void onDragStarted(RoomSlideLayout.DragStatus drag) {
        if (null == ownerList) {
            return;
        }
        if (drag == RoomSlideLayout.DragStatus.DRAG_VER_BOTTOM) {
            LiveResult ownerInfo = ownerList.getNextRoom();
            if (ownerInfo == null) {
                return;
            }
            coverImage.setVisibility(View.VISIBLE);
            DLImageLoader.loadRoomCover(coverImage, ownerInfo.getHostavatar());
        } else if (drag == RoomSlideLayout.DragStatus.DRAG_VER_TOP) {
            LiveResult ownerInfo = ownerList.getPreRoom();
            if (ownerInfo == null) {
                return;
            }
            coverImage.setVisibility(View.VISIBLE);
            DLImageLoader.loadRoomCover(coverImage, ownerInfo.getHostavatar());
        }
    }

    @Override
    public void onDragFinished(RoomSlideLayout.DragStatus drag) {
        if (drag == RoomSlideLayout.DragStatus.DRAG_VER_TOP) {
            switchRoom(true);
        } else if (drag == RoomSlideLayout.DragStatus.DRAG_VER_BOTTOM) {
            switchRoom(false);
        } else if (drag == RoomSlideLayout.DragStatus.DRAG_HOR_LEFT) {
            EventBus.getDefault().post(new RoomEvent("room_swipe_open", null));
        } else {
            EventBus.getDefault().post(new RoomEvent("room_swipe_close", null));
        }
    }

    /**
     * Copies the launch extras into fields. "req_page" defaults to 1, and a supported push launch
     * sets launchedWithLoading. Each call also starts fetchRoomByLiveId.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null == ownerList) {
            ownerList = (RoomOwnerList) bundle.getSerializable("live_owners");
        }
        entranceType = bundle.getString("entrance_type");
        if (TextUtils.isEmpty(entranceType)) {
            entranceType = "hot";
        }
        pageNum = bundle.getInt("req_page", 1);
        liveId = bundle.getString("liveid");
        avatar = bundle.getString("avatar");
        if (NotificationUtil.isSupportedPush(bundle)) {
            launchedWithLoading = true;
        }

        // 直播间类型判断
        fetchRoomByLiveId();
    }

    /**
     * A separate detail fetch for liveId whose only use is to redirect special room types. It runs
     * alongside the normal room setup.
     */
    private void fetchRoomByLiveId() {
        if (liveId != null) {
            LiveApi.getInstance().fetchLiveDetail(AccountManager.getInstance().getUserInfo().getAccessToken(), liveId, new NetSubscriber<LiveResult>() {
                @Override
                public void handleResult(LiveResult result) {
                    if (null != result) {
                        openRoomByType(result);
                    }
                }

                @Override
                public void handleError(DLNetException e, ResultCallback callback) {
                    Logger.error("RoomAudienceActivity", e.getErrorMsg());
                }
            });
        }
    }

    /**
     * Types 3 and 2 open NICETVRoomActivity with this owner and no transition animation. This
     * activity itself is not finished here.
     */
    private void openRoomByType(LiveResult ownerInfo) {
        if (ownerInfo.getType() == 3 || ownerInfo.getType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("live_owner", ownerInfo);
            NICETVRoomActivity.start(this, bundle);
            overridePendingTransition(0, 0);
            return;
        }
    }

    /**
     * When the call state is idle, media2 starts; when it is ringing, media2 pauses. An off-hook
     * state leaves playback unchanged.
     */
    class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || destroyed) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("android.intent.action.PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (null != media2) {
                            media2.start();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (null != media2) {
                            media2.pause();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void scheduleLiveEndCheck() {
        // Waits 5 seconds on the main thread, then rebuilds the player to pick the stream up
        // again.
        Observable.timer(5000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            restartMedia();
        }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
    }

    /**
     * Destroying before creating makes the player reload the current owner's pull stream, which
     * socket_house_new_host may have just replaced.
     */
    private void restartMedia() {
        if (destroyed) {
            return;
        }
        destroyPlayer();
        createPlayer();
    }

    /**
     * Appends a fetched page of owners to ownerList after removing landscape rooms. pageNum is
     * then set to the page number returned by the server.
     */
    private class DataListCallback extends NetSubscriber<DataList<LiveResult>> {

        private long requestTime;

        DataListCallback(ResultCallback callback, long requestTime) {
            super(callback);
            this.requestTime = requestTime;
        }

        @Override
        public void handleResult(DataList<LiveResult> dataList) {
            if (destroyed) {
                return;
            }
            loadingMore = false;
            pageNum = dataList.getPageNum();
            ViewUtils.removeLandscapeRooms(dataList.getContent());
            ownerList.addOwners(dataList.getContent());
        }

        @Override
        public void handleError(DLNetException e, ResultCallback callback) {
            if (destroyed) {
                return;
            }
            loadingMore = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The Zan timer is disposed and its queue cleared so no more sends run. The phone receiver,
     * media2 and the guide views are released before the base class finishes its teardown.
     */
    @Override
    protected void onDestroy() {
        if (null != zanQueue) {
            zanQueue.clear();
        }
        if (null != zanTimer) {
            zanTimer.dispose();
        }

        if (null != phoneStateReceiver) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        if (null != media2) {
            media2.release();
            media2 = null;
        }
        if (null != guideManager) {
            guideManager.setRoomView(1, null);
            guideManager.setRoomView(2, null);
            guideManager.dismissAll();
        }
        super.onDestroy();
    }

    /**
     * Loads the current owner's Android pull stream into media2. The RoomScreenRECComponent found
     * in roomListeners is attached as the audio frame listener. Does nothing while media2 or the
     * owner list is missing.
     */
    private void createPlayer() {
        if (null != media2 && null != ownerList && null != ownerList.getCurrentOwner()) {
            media2.handleMessage(BaseMedia.MediaMsg.MSG_CREATE_PLAYER, ownerList.getCurrentOwner()
                    .getAndr_pull_stream());
            ((PlayerMedia)media2).setAudioFrameListener((PLOnAudioFrameListener) RoomComponentRegistry
                    .findComponent(roomListeners, RoomScreenRECComponent.class.getSimpleName()));
        }
    }

    /**
     * Asks media2 to drop its player. Failures are logged so the teardown steps that follow still
     * run.
     */
    private void destroyPlayer() {
        try {
            if (null != media2) {
                media2.handleMessage(BaseMedia.MediaMsg.MSG_DESTROY_PLAYER, null);
            }
        } catch (Exception e) {
            Logger.error("RoomAudienceActivity", e.getMessage());
        }
    }

    /**
     * Handles room-level events coming from the overlay components. Every event, whether handled
     * here or not, is also passed to the base class unless the activity is destroyed.
     */
    @Override
    public void handleRoomEvent(RoomEvent evt) {
        if (destroyed) {
            return;
        }
        String evtName = evt.getName();
        if (evtName.equals("room_gift_send")) {
            GiftModel model = (GiftModel) evt.getData();
            // In roomType 1, a gift goes to the live-house audience member's loginid while that
            // member is hosting; in every other case the target is an empty string.
            if (roomType == 1 && null != liveHouseAudience) {
                if (liveHouseAudience.getIs_hosting() == 1) {
                    roomManager.sendGift(model.getGiftcode(), liveHouseAudience.getLoginid(), model.getContinuous(), model.getNum());
                } else {
                    roomManager.sendGift(model.getGiftcode(), "", model.getContinuous(), model.getNum());
                }
            } else {
                roomManager.sendGift(model.getGiftcode(), "", model.getContinuous(), model.getNum());
            }
        } else if (evtName.equals("room_close")) {
            // While a live-end or forbidden fragment is kept open, a close request does not leave
            // the room.
            if (keepFragments) {
                return;
            }
            exitRoom();
        } else if (evtName.equals("room_go_home")) {
            exitRoom();
        } else if (evtName.equals("room_show_toolbar")) {
            updateSlideEnable();
        } else if (evt.getName().equals("room_user_forbidden")) {
            refreshRoom();
            finish();
        } else if (evt.getName().equals("room_watch_next")) {
            // Drops the ended owner from the list, turns vertical sliding off when one or fewer
            // owners remain, clears the cover and moves forward.
            keepFragments = false;
            if (null != ownerList) {
                ownerList.removeCurrent();
                if (ownerList.getSize() <= 1) {
                    mSlideLayout.setEnableSlideTop(false);
                    mSlideLayout.setEnableSlideBottom(false);
                }
            }
            DLImageLoader.loadRoomCover(coverImage, "");
            switchRoom(false);
        } else if (evt.getName().equals("room_go_to_live_house")) {
            returnToLiveHouse();
        } else if (evtName.equals("room_user_follow")) {
            String loginId = (String) evt.getData();
            if (userResult.getLoginid().equals(loginId)) {
                roomManager.sendFollow(loginId);
            }
        } else if (evtName.equals("room_req_push_audio")) {
            // Push-audio and audio-disconnect requests are sent only after socket_audience_enter
            // has set isReconnecting.
            if (isReconnecting) {
                roomManager.sendRequestPushAudio((String)evt.getData());
            }
        } else if (evtName.equals("room_audio_disconnect")) {
            if (isReconnecting) {
                roomManager.sendAudioDisconnect();
            }
        } else if (evtName.equals("room_rtc_request")) {
            Logger.info("RoomAudienceActivity", "room_rtc_request");
            rtcRequestType = (String)evt.getData();
            // The link request starts only once camera, audio and storage permissions are granted,
            // through this callback or through onRequestPermissionsResult.
            PermissionManager.getInstance().requestCameraAudioStorage(this,
                    new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted() {
                    startRtcRequest(rtcRequestType);
                }

                @Override
                public void onDenied() {
                    ToastUtil.show("Permission denied", true);
                }
            });
        } else if (evtName.equals("room_rtc_exit") || evtName.equals("room_rtc_user_leave")) {
            Logger.info("RoomAudienceActivity", "room_rtc_exit");
            stopRtc();
        } else if (evtName.equals("room_send_rob_redpacket")) {
            if (null != roomManager) {
                roomManager.sendRobRedPacket();
            }
        } else if (evtName.equals("room_start_red_packet")) {
            mSlideLayout.setEnableSlide(false);
        } else if (evtName.equals("room_stop_red_packet")) {
            updateSlideEnable();
        } else if (evtName.equals("room_live_end_change_room")) {
            // The current owner is captured before switching so it can be removed afterwards
            // without disturbing the move.
            keepFragments = false;
            boolean pre = (boolean) evt.getData();
            LiveResult ownerInfo = ownerList.getCurrentOwner();
            switchRoom(pre);
            ownerList.remove(ownerInfo);
        } else if (evtName.equals("room_video_play")) {
            if (null != media2) {
                // A true payload pauses media2 and false resumes it.
                if ((boolean) evt.getData()) {
                    media2.pause();
                } else {
                    media2.start();
                }
            }
        }
        super.handleRoomEvent(evt);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Continues the pending link request with the type saved in rtcRequestType.
        if (PermissionManager.getInstance().checkPermissionResult(requestCode, permissions, grantResults)) {
            startRtcRequest(rtcRequestType);
        } else {
            ToastUtil.show("Permission denied", true);
        }
    }

    /**
     * Refuses with a busy toast when there is no user, the socket has not reported audience entry,
     * or a link token is already active. Otherwise vertical sliding is locked, the request window
     * is shown, a token is made from the login id plus current millis (login id "u1" at 12345
     * gives "u112345") and the request is sent at once and every 20 seconds.
     */
    private void startRtcRequest(String type) {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || !isReconnecting || !TextUtils.isEmpty(rtcToken)) {
            ToastUtil.show(R.string.rtc_host_busy, true);
            return;
        }
        mSlideLayout.setEnableSlide(false);
        rtcRequestBundle = new Bundle();
        rtcVideo = type.equals(VIDEO_LINK);
        rtcRequestBundle.putBoolean("is_rtc_video", type.equals(VIDEO_LINK));
        rtcRequestBundle.putString("avatar", userInfo.getAvatar());
        rtcRequestBundle.putString("rtc_req_info", userInfo.getLoginName());
        RoomEvent event = new RoomEvent("room_show_rtc_req_window", rtcRequestBundle);
        EventBus.getDefault().post(event);
        rtcToken = userInfo.getLoginId() + System.currentTimeMillis();
        cancelRtcTimer();
        rtcTimer = Observable.interval(0, 20000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    roomManager.sendRtcRequest(type.equals(VIDEO_LINK) ? 1 : 0, rtcToken);
                });
    }

    @Override
    protected void onStop() {
        // A link must not outlive the visible activity, so any active token is ended and the
        // link-failed event is posted.
        super.onStop();
        if (!TextUtils.isEmpty(rtcToken)) {
            EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed", null));
            stopRtc();
        }
    }

    /**
     * Cancels the repeating request and sends an exit for the token when a socket exists; without
     * a socket the token is kept. If RTC media exists, the socket is told to disconnect, the media
     * is released and media2 becomes visible again. Sliding is then recomputed.
     */
    private void stopRtc() {
        cancelRtcTimer();
        if (!TextUtils.isEmpty(rtcToken)) {
            if (null != roomManager) {
                roomManager.sendRtcExit(rtcToken);
                rtcToken = null;
            }
        }
        if (null != media) {
            if (null != roomManager) {
                roomManager.sendRtcDisconnect();
            }
            media.pause();
            media.release();
            media = null;
            media2.setVisible(true);
        }
        updateSlideEnable();
    }

    /**
     * The reference is cleared only after a live timer is disposed.
     */
    private void cancelRtcTimer() {
        if (null != rtcTimer && !rtcTimer.isDisposed()) {
            rtcTimer.dispose();
            rtcTimer = null;
        }
    }

    /**
     * Closes any overlay fragments and reloads the room for the current liveId through
     * requestLiveInfo, with loading shown and retries reset.
     */
    private void returnToLiveHouse() {
        retryCount = 0;
        EventBus.getDefault().post(new RoomEvent("room_type_changed", roomType));
        if (null != backPressFragments && backPressFragments.size() > 0) {
            keepFragments = false;
            for (int i = 0; i < backPressFragments.size(); i++) {
                getSupportFragmentManager().popBackStack();
            }
            backPressFragments.clear();
        }
        mRoomContainer.setBackgroundResource(0);
        EventBus.getDefault().post(new RoomEvent("room_fragment_clear", null));
        RoomEvent roomEvent = new RoomEvent("room_loading_show", true);
        EventBus.getDefault().post(roomEvent);
        requestLiveInfo();
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dispatchTouch(MotionEvent event) {
        // Each touch becomes a Zan carrying the user's name, level and id. The own-Zan event is
        // posted right away, and the socket send waits for zanTimer's next tick. Without a
        // logged-in user the touch is ignored.
        Zan zan = new Zan();

        final UserInfo currentUser = AccountManager.getInstance().getUserInfo();
        if (currentUser == null) {
            return;
        }
        zan.setLoginname(currentUser.getLoginName());
        zan.setLevel(currentUser.getLevel());
        zan.setLoginid(currentUser.getLoginId());
        EventBus.getDefault().post(new RoomEvent("room_user_self_zan", null));
        zanQueue.offer(zan);
    }

    @Override
    public void handleSocketEvent(SocketEvent evt) {
        if (destroyed) {
            return;
        }
        // The base class sees every socket event first; the branches below add the viewer-specific
        // handling.
        super.handleSocketEvent(evt);
        String evtName = evt.getName();
        if (evtName.equals("socket_host_gone")) {
            // 主播挂了
            onHostGone();
        } else if (evtName.equals("socket_forbidden")) {
            onForbidden((Forbidden)evt.getData());
        } else if (evtName.equals("socket_audience_enter")) {
            isReconnecting = true;
        } else if (evtName.equals("socket_live_house")) {
            // Entering a live house sets roomType 1 here and in the static
            // RoomComponentRegistry.roomType. The old liveId becomes roomName and listeners get
            // the house's liveid. Then the host-gone path runs.
            roomType = 1;
            RoomComponentRegistry.roomType = roomType;
            updateRtcButton();
            LiveHouse liveHouse = (LiveHouse) evt.getData();
            roomName =  liveId;
            liveId = liveHouse.getLiveid();
            notifyRoomListeners(liveId);

            onHostGone();
        } else if (evtName.equals("socket_house_new_host")) {
            if (null == ownerList) {
                return;
            }
            final LiveNewHost newHost = (LiveNewHost) evt.getData();
            roomName = newHost.getLiveid();
            shareByLiveId = false;
            // The new host's stream is written into the current owner so that restartMedia, run on
            // the main thread, plays it.
            ownerList.getCurrentOwner().setAndr_pull_stream(newHost.getPull_stream());
            Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                restartMedia();
            }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
        } else if (evtName.equals("socket_live_house_audience")) {
            liveHouseAudience = (LiveHouseAudience) evt.getData();
            // A notice about this viewer's own stream that is already playing is ignored. A member
            // who is not hosting sets shareByLiveId and stops the player.
            if (liveHouseAudience.getLoginid().equals(userResult.getLoginid())
                    && liveHouseAudience.getPull_stream().equals(ownerList.getCurrentOwner()
                    .getAndr_pull_stream())) {
                return;
            }
            shareByLiveId = liveHouseAudience.getIs_hosting() == 0;
            roomName = liveHouseAudience.getLiveid();
            if (liveHouseAudience.getIs_hosting() == 0) {
                scheduleHostSwitch();
            }
        } else if (evtName.equals("socket_live_house_exit")) {
            scheduleHostSwitch();
        } else if (evtName.equals("socket_rtc_response")) {
            Logger.info("RoomAudienceActivity", "socket_response_rtc");
            final UserInfo currentUser = AccountManager.getInstance().getUserInfo();
            if (null == currentUser) {
                return;
            }
            responseRtc = (ResponseRTC) evt.getData();
            // Any reply stops the repeating request. Code 200 swaps the request window for the
            // connect window and creates the RTC media; code 400, or an error in this handler,
            // counts as a refusal; other codes change nothing else.
            cancelRtcTimer();
            Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        int code = responseRtc.getCode();
                        switch (code) {
                            case 200:
                                Bundle bundle = new Bundle();
                                bundle.putString("avatar", currentUser.getAvatar());
                                bundle.putString("rtc_req_info", currentUser.getLoginName());
                                RoomEvent roomEvent = new RoomEvent("room_hide_rtc_window", null);
                                EventBus.getDefault().post(roomEvent);
                                roomEvent = new RoomEvent("room_show_rtc_connect_window", bundle);
                                EventBus.getDefault().post(roomEvent);
                                media = new MediaRTCStream(RoomAudienceActivity.this,
                                        mRoot, MediaRole.MEDIA_RTC_PLAYER, rtcVideo,
                                        RoomAudienceActivity.this);
                                media.handleMessage(BaseMedia.MediaMsg.MSG_SET_USER_INFO,
                                        currentUser.getLoginName());
                                break;
                            case 400:
                                onRtcRefused();
                                break;
                        }
                    }, throwable -> onRtcRefused());
        } else if (evtName.equals("socket_rtc_exit")) {
            Logger.info("RoomAudienceActivity", "socket_rtc_exit");
            final Bundle data = (Bundle)evt.getData();
            final String token = data.getString("rtc_token");
            // Only an exit carrying this viewer's active token ends the link.
            if (TextUtils.isEmpty(rtcToken) || !rtcToken.equals(token)) {
                return;
            }
            Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                ToastUtil.show(rtcVideo ? R.string.rtc_anchor_exit_video : R.string.rtc_anchor_exit_audio, true);
                stopRtc();
                EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed", null));
            }, throwable -> { });
        } else if (evtName.equals("socket_rtc_status")) {
            Logger.info("RoomAudienceActivity", "socket_rtc_success");
            final UserInfo currentUser = AccountManager.getInstance().getUserInfo();
            final RTCStatus rtcInfo = (RTCStatus)evt.getData();
            // Status reports about this viewer are ignored. Type 1 shows the remote user's video
            // info, and any other type shows an audio window with avatar and name.
            if (null == currentUser || rtcInfo.getLoginid().equals(currentUser.getLoginId())) {
                return;
            }
            if (rtcInfo.getType() == 1) {
                RoomEvent roomEvent = new RoomEvent("room_rtc_show_remote_video_info",
                        rtcInfo.getLoginname());
                EventBus.getDefault().post(roomEvent);
            } else {
                Bundle data = new Bundle();
                data.putString("avatar", rtcInfo.getAvatar());
                data.putString("user_name", rtcInfo.getLoginname());
                RoomEvent event = new RoomEvent("room_show_rtc_remote_audio", data);
                EventBus.getDefault().post(event);
            }
        } else if (evtName.equals("socket_rtc_disconnect")) {
            Logger.info("RoomAudienceActivity", "socket_rtc_disconnect");
            RTCStatus rtcInfo = (RTCStatus)evt.getData();
            RoomEvent event = new RoomEvent("room_hide_rtc_window", null);
            EventBus.getDefault().post(event);
            event = new RoomEvent("room_rtc_hide_remote_video_info", null);
            EventBus.getDefault().post(event);
            // When this viewer disconnects or has no active token, sliding is restored. Otherwise
            // another viewer left, and the pending request window is shown again.
            if ((rtcInfo.getLoginid().equals(AccountManager.getInstance().getUserInfo().getLoginId())
                    || TextUtils.isEmpty(rtcToken))) {
                updateSlideEnable();
            } else {
                event = new RoomEvent("room_show_rtc_req_window", rtcRequestBundle);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * The host declined, so the token is dropped without sending an exit and sliding is restored.
     */
    private void onRtcRefused() {
        RoomEvent event = new RoomEvent("room_hide_rtc_window", null);
        EventBus.getDefault().post(event);
        ToastUtil.show(R.string.rtc_host_refuse, true);
        rtcToken = null;
        updateSlideEnable();
    }

    /**
     * Vertical sliding is on for any owner count other than 1, including 0, unless the room type
     * is special. Horizontal sliding is always turned on.
     */
    private void updateSlideEnable() {
        if (ownerList.getSize() != 1 && !isSpecialType(roomType)) {
            mSlideLayout.setEnableSlideTop(true);
            mSlideLayout.setEnableSlideBottom(true);
        } else {
            mSlideLayout.setEnableSlideTop(false);
            mSlideLayout.setEnableSlideBottom(false);
        }
        mSlideLayout.setEnableSlideLeft(true);
        mSlideLayout.setEnableSlideRight(true);
    }

    @SuppressLint("CheckResult")
    private void scheduleHostSwitch() {
        shareByLiveId = true;
        Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            stopPlayerAndClear();
        }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
    }

    private void stopPlayerAndClear() {
        destroyPlayer();
        if (null != liveHouseAudience) {
            liveHouseAudience.setIs_hosting(0);
        }
    }

    @SuppressLint("CheckResult")
    private void onHostGone() {
        Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (skipLiveEnd) {
                skipLiveEnd = false;
                return;
            }
            showLiveEnd();
        }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void onForbidden(final Forbidden forbidden) {
        if (forbidden.getType() == 41) {
            Observable.timer(0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (forbidden.getIs_signed() == 0) {
                    guideManager.dismissAll();
                    Fragment fragment = new ForbiddenFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_host", false);
                    bundle.putString("liveid", ownerList.getCurrentOwner().getLiveid());
                    bundle.putString("user_name", userResult.getLoginname());
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.room_container, fragment).commitAllowingStateLoss();
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    RoomEvent fragEvent = new RoomEvent("room_add_fragment", null);
                    EventBus.getDefault().post(fragEvent);
                    skipLiveEnd = true;
                    if (null != roomManager) {
                        stopRtc();
                        roomManager.disconnect();
                        roomManager.close();
                        roomManager = null;
                    }
                } else {
                    showLiveEnd();
                }
            }, throwable -> Logger.error("RoomAudienceActivity", throwable.getMessage()));
        }
    }

    @Override
    protected boolean canExitRoom() {
        if (keepFragments) {
            return true;
        }
        exitRoom();
        return true;
    }

    /**
     * Leaves the room. An RTC disconnect is sent when media2 is in the RTC player role, and an
     * exit when a token is active. Then the room is refreshed, the player destroyed, the socket
     * closed and the activity finished. Any exception is logged and skips the remaining steps,
     * including finish.
     */
    private void exitRoom() {
        try {
            if (null != roomManager && null != media2
                    && media2.getRole() == MediaRole.MEDIA_RTC_PLAYER) {
                roomManager.sendRtcDisconnect();
            }
            if (null != roomManager && !TextUtils.isEmpty(rtcToken)) {
                roomManager.sendRtcExit(rtcToken);
                rtcToken = null;
            }
            refreshRoom();
            destroyPlayer();
            if (null != roomManager) {
                roomManager.disconnect();
                roomManager.close();
            }
            finish();
        } catch (Exception e) {
            Logger.error("RoomAudienceActivity", e.getMessage());
        }
    }

    private void showLiveEnd() {
        // Does nothing while a fragment is already kept or skipLiveEnd is set, so the screen opens
        // once per end.
        if (keepFragments || skipLiveEnd) {
            return;
        }
        guideManager.dismissAll();
        cancelRtcTimer();
        refreshRoom();
        destroyPlayer();
        coverImage.setVisibility(View.GONE);
        // The live-end page receives the owner, follow state, the whole owner list and the host's
        // profile fields so it can offer other rooms. keepFragments is then set so later close
        // requests do not leave.
        Fragment f = new LiveEndFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("role_type", true);
        bundle.putString("login_id", ownerList.getCurrentOwner().getLoginid());
        bundle.putString("liveid", ownerList.getCurrentOwner().getLiveid());
        bundle.putBoolean("is_followers", null != userResult && userResult.getIsfollow() == 1);
        bundle.putSerializable("live_owners", ownerList);
        bundle.putString("avatar", ownerList.getCurrentOwner().getHostavatar());
        bundle.putInt("room_type", roomType);
        bundle.putInt("level", userResult.getLevel());
        bundle.putInt("user_gender", userResult.getSex());
        bundle.putString("user_name", userResult.getLoginname());
        f.setArguments(bundle);
        showFragment(f);
        keepFragments = true;
        RoomEvent evt = new RoomEvent("room_show_live_end", null);
        EventBus.getDefault().post(evt);
    }

    @Override
    public void onMessage(String msg) {
        // After the base handling, room_fragment_finish is posted so filler fragments close.
        super.onMessage(msg);
        // 将填充Fragment清空
        RoomEvent fragmentEvent = new RoomEvent("room_fragment_finish", null);
        EventBus.getDefault().post(fragmentEvent);
    }

    // 监听指引布局的打开关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideHandler(RoomEvent event) {
        // Runs on the main thread for room events. When the input opens and GuideManager allows
        // the comment guide, the status bar is dimmed and the barrage guide is shown; the colour
        // is reset to 0 when the guide is dismissed.
        String evtName = event.getName();
        switch (evtName) {
            case "room_show_input":
                if (guideManager.canShowCommentGuide()) {
                    StatusBarHelper.setStatusBarColor2(RoomAudienceActivity.this, Color.parseColor("#AA000000"));
                    guideManager.showBarrageGuide(mRootView, new BarrageSendGuideView(RoomAudienceActivity.this), new BarrageSendGuideView.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            StatusBarHelper.setStatusBarColor2(RoomAudienceActivity.this, 0);
                        }
                    });
                }
                break;
        }
    }

    private boolean isPortrait() {
        // Reads the current configuration, not the requested orientation, so it reflects the
        // screen as it is right now.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isSpecialType(int type) {
        // A landscape orientation makes every room type special, and in portrait types 1, 2, 4 and
        // 5 are special. Special rooms cannot slide vertically and keep only the current owner.
        return type == 1 || type == 2 || type == 4 || type == 5
                || orientation == RoomOrientation.LANDSCAPE;
    }

    private void updateRtcButton() {
        // The link button is shown only for a logged-in user whose rtc flag is 1, in roomType 0 or
        // 5, while the orientation is portrait.
        final UserInfo currentUser = AccountManager.getInstance().getUserInfo();
        boolean showRtc = currentUser != null
                && (roomType == 0 || roomType == 5)
                && orientation == RoomOrientation.PORTRAIT
                && currentUser.getRtc() == 1;
        if (showRtc) {
            EventBus.getDefault().post(new RoomEvent("room_show_button_rtc", true));
        } else {
            EventBus.getDefault().post(new RoomEvent("room_show_button_rtc", false));
        }
    }
}
