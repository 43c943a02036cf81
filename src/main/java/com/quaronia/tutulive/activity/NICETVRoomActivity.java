/*
 * Audience-side landscape live room. It reads the live record from the launch extras, attaches the
 * room components, and starts the stream player. It then fetches the live owner's user record and
 * a chat token, and opens a socket connection with that token. Player state changes, socket events
 * and EventBus room events drive the loading indicator, timed reloads, vote/PK state, and the
 * live-end or forbidden screens. Likes from touches are queued and sent by a fixed-rate timer. A
 * phone-state receiver pauses playback while a call rings and restarts it when the line is idle.
 */
package com.quaronia.tutulive.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindString;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.Forbidden;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.Player;
import com.quaronia.tutulive.entity.Versus;
import com.quaronia.tutulive.entity.Zan;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.fragment.ForbiddenFragment;
import com.quaronia.tutulive.fragment.LiveEndFragment;
import com.quaronia.tutulive.media.BaseMedia;
import com.quaronia.tutulive.media.MediaStateListener;
import com.quaronia.tutulive.media.PlayerMedia;
import com.quaronia.tutulive.room.RoomComponentRegistry;
import com.quaronia.tutulive.room.RoomGuessingComponent;
import com.quaronia.tutulive.room.RoomLoadingComponent;
import com.quaronia.tutulive.room.RoomOrientation;
import com.quaronia.tutulive.room.RoomScreenRECComponent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.SocketManager;
import com.quaronia.tutulive.widget.RoomSlideLayout;
import com.quaronia.tutulive.widget.ShareDialog;
import com.pili.pldroid.player.PLOnAudioFrameListener;

import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播房间页
 */
public class NICETVRoomActivity extends RoomActivity implements View.OnTouchListener, MediaStateListener,
        RoomSlideLayout.DragListener {
    private static final String LOG_TAG = "NICETVRoomActivity";
    /**
     * Milliseconds between like sends. Each tick sends at most one queued like, so a burst of 5
     * taps drains in about 10 seconds.
     */
    private final static int SEND_ZAN_DELAY = 2000;
    /**
     * One wait, in milliseconds, shared by two things: the retry of a failed token load and the
     * reload of a player whose live is still on.
     */
    private final static int DELAY = 5000;

    /**
     * This and the next two strings are filled from resources by NICETVRoomActivity_ViewBinding
     * when the activity is bound.
     */
    @BindString(R.string.sure_to_leave)
    String SURE_TO_LEAVE;

    @BindString(R.string.sure)
    String SURE;

    @BindString(R.string.cancel)
    String CANCEL;

    /**
     * Read once from the "live_owner" extra. startPlayer, refreshRoomType and loadRoomToken return
     * early while it is null.
     */
    private LiveResult liveResult;
    /**
     * Latest vote/PK state, replaced by the start-vote, start-PK and versus-status socket events.
     * Vote requests are ignored until it is set.
     */
    private Versus versus;
    private PhoneStateReceiver phoneStateReceiver;
    /**
     * Filled by dispatchTouch and drained one entry per timer tick. Only the count of entries
     * matters, because sendZan takes no arguments.
     */
    private LinkedList<Zan> zanQueue = new LinkedList<>();
    // 定时发送队列中的赞
    private io.reactivex.disposables.Disposable zanTimer = Observable.interval(SEND_ZAN_DELAY, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(
            aLong -> {
                // The timer starts when the activity object is built and runs on the io scheduler.
                // Until loadRoomToken creates roomManager, likes just wait in the queue.
                if (roomManager != null && zanQueue.size() > 0) {
                    roomManager.sendZan();
                    zanQueue.removeFirst();
                }
            }, throwable -> Logger.error(LOG_TAG, throwable.getMessage()));
    /**
     * Upper bound for token-load retries. retryCount counts failed loads and is not reset when a
     * load succeeds.
     */
    private int maxRetryCount = 10;
    private int retryCount = 0;
    /**
     * Set when a type-41 forbidden message is handled. The next live-end trigger (host gone, or
     * player completion with a non-live status) only clears it instead of showing the live-end
     * screen.
     */
    private boolean liveEndSuppressed;
    private RoomGuessingComponent guessingComponent;

    /**
     * Launch helper. The bundle is expected to carry a LiveResult under "live_owner", which
     * readLiveOwner reads.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NICETVRoomActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 加载房间内容
     */
    @Override
    protected void initContent() {
        // Viewer role, landscape. Both values must be set before the components attach, since they
        // are passed to them.
        isHost = false;
        orientation = RoomOrientation.LANDSCAPE;
        // Must run before the next line, because it assigns liveResult and liveId.
        readLiveOwner();
        roomType = liveResult.getType();
        RoomComponentRegistry.initComponents(roomListeners, this, mRootView, orientation, false, roomType);
        RoomLoadingComponent loadingComponent = new RoomLoadingComponent();
        loadingComponent.attach(this, mRoot, orientation, false);
        roomListeners.add(loadingComponent);
        // Room types 5 and 6 get the guessing component in addition to the registered ones.
        if (roomType == 5 || roomType == 6) {
            addGuessingComponent();
        }
        // Media has to exist before startPlayer, which returns early when media is null.
        media = new PlayerMedia(this, mRoot, this);
        mSlideLayout.init(mRootView, null, this, true);
        mSlideLayout.setEnableSlide(true);
        mSlideLayout.setEnableSlideTop(false);
        mSlideLayout.setEnableSlideBottom(false);
        startPlayer();
        // Posts the RTC-button and room-type events. Here the stored and live types already match,
        // so no component is added.
        refreshRoomType();
        loadRoomToken();
        // Registered here and unregistered in onDestroy, so there is one registration per
        // activity.
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, intentFilter);
        shareDialog = new ShareDialog.Builder(this).setIncludeImage(true).setShowFacebook(true)
                .setShowGooglePlus(true).setShowWechat(true).setShowInstagram(false).setShowTwitter(true)
                .setShowLine(true).setUseFacebookSdk(false).setShareType(ShareUtil.ShareType.SHARE_LIVE).build();
    }

    private void addGuessingComponent() {
        guessingComponent = new RoomGuessingComponent();
        guessingComponent.attach(this, mRoot, orientation, false);
        roomListeners.add(guessingComponent);
    }

    /**
     * Re-reads the type from liveResult. It adds the guessing component only when the type changed
     * to 5 or 6, and always re-broadcasts the current type.
     */
    private void refreshRoomType() {
        if (liveResult == null) {
            return;
        }
        int newRoomType = liveResult.getType();
        if (roomType != newRoomType) {
            //房间类型发生变化
            roomType = newRoomType;
            if (roomType == 5 || roomType == 6) {
                addGuessingComponent();
            }
        }
        EventBus.getDefault().post(new RoomEvent("room_show_button_rtc", false));
        EventBus.getDefault().post(new RoomEvent("room_type_changed", roomType));
    }

    /**
     * 加载房间聊天key
     */
    private void loadRoomToken() {
        // Shows the loading indicator before the checks below. A missing user, a missing live
        // record or a destroyed room returns with it still shown.
        Logger.debug(LOG_TAG, "requestData");
        EventBus.getDefault().post(new RoomEvent("room_loading_show", true));
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (liveResult == null || userInfo == null || destroyed) {
            return;
        }
        // The first call looks up the live owner's record (liveResult's login id) using the
        // viewer's access token. Its result becomes userResult, and only then is the token
        // requested.
        UserClient.getInstance().observeUser(userInfo.getAccessToken(), liveResult.getLoginid()).flatMap(user -> {
            if (destroyed) {
                // Turns a teardown during the request into an error with code -1. handleError then
                // returns early because destroyed is set.
                throw io.reactivex.exceptions.Exceptions.propagate(new DLNetException(-1, "canceled"));
            } else {
                userResult = user;
            }
            // A missing or empty owner login id aborts the chain as an error, which leads to a
            // retry or an exit in handleError.
            if (userResult == null || TextUtils.isEmpty(userResult.getLoginid())) {
                DLNetException exc = new DLNetException();
                exc.setErrorMsg("loginid is null");
                throw io.reactivex.exceptions.Exceptions.propagate(exc);
            }
            // The token is requested for the signed-in viewer's login id, with role "audience" and
            // this live's id.
            return TokenClient.getInstance().observeToken(userInfo.getLoginId(), "audience", liveResult.getLiveid(), "1_0_0");
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new NetSubscriber<TokenResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(TokenResult result) {
                if (destroyed) {
                    return;
                }
                // roomManager stays null until this point, so like, gift and vote sends depend on
                // a successful token load.
                roomKey = result.getToken();
                EventBus.getDefault().post(new RoomEvent("room_update_user", userResult));
                roomManager = new SocketManager(NICETVRoomActivity.this);
                String url = ApiConfig.sioServerUrl;
                roomManager.connect(roomKey, url);
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
            }

            @Override
            public void handleError(DLNetException e, ResultCallback resultCallback) {
                Logger.error(LOG_TAG, e.getMessage());
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                if (destroyed) {
                    return;
                }
                // A code recognised by the error handler's checkCode leaves the room. Any other
                // failure is retried.
                if (resultCallback != null && resultCallback.checkCode(e.getErrorCode())) {
                    exitRoom();
                } else {
                    scheduleRetry();
                }
            }
        });
    }

    /**
     * 重试
     */
    @SuppressLint("CheckResult")
    private void scheduleRetry() {
        // The check compares the value before the increment. Failures 1 to 11 (old values 0 to 10)
        // schedule a retry, and the 12th failure (old value 11) exits.
        if (retryCount++ > maxRetryCount) {
            exitRoom();
        } else {
            // The retry runs on the io scheduler, so loadRoomToken's first steps run off the main
            // thread. Its results still arrive on the main thread through observeOn.
            Observable.timer(DELAY, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(aLong -> {
                if (destroyed) {
                    return;
                }
                loadRoomToken();
            }, throwable -> Logger.error(LOG_TAG, throwable.getMessage()));
        }
    }

    /**
     * 播放器状态
     */
    @Override
    public void onStateChanged(MediaState stateValue) {
        if (destroyed) {
            return;
        }
        Logger.debug(LOG_TAG, "stateCallback thread:" + Thread.currentThread().getName() + ", method:" + stateValue.name());
        switch (stateValue) {
            // A completed stream may be a network drop or a real end, so the server is asked
            // whether the live is still on.
            case MEDIA_PLAYER_COMPLETE:
                checkLiveEnd();
                break;
            case MEDIA_PLAYER_VIDEO_RENDER_START:
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                break;
            case MEDIA_PLAYER_BUFFERING_START:
                // Buffering shows the loading indicator only if some room listener reports being
                // active.
                if (isAnyListenerActive()) {
                    EventBus.getDefault().post(new RoomEvent("room_loading_show", true));
                }
                break;
            case MEDIA_PLAYER_BUFFERING_END:
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                break;
            // The player asks for room context and is answered with an array of orientation
            // followed by room type.
            case MEDIA_PLAYER_REQUEST_ROOM_INFO:
                if (media != null) {
                    Object[] objArr = new Object[]{orientation, roomType};
                    media.handleMessage(BaseMedia.MediaMsg.MSG_ROOM_INFO, objArr);
                }
                break;
        }
    }

    /**
     * 判断直播是否在线
     */
    private void checkLiveEnd() {
        // Without a signed-in user, nothing happens and the player stays completed.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        LiveApi.getInstance().fetchLiveDetail(userInfo.getAccessToken(), liveResult.getLiveid(),
                new NetSubscriber<LiveResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
                    @Override
                    public void handleResult(LiveResult result) {
                        if (destroyed) {
                            return;
                        }
                        // Status 1 means still live, so the player is rebuilt after DELAY. Any
                        // other status shows the live-end screen, unless a forbidden message asked
                        // to skip it once.
                        if (result.getStatus() == 1) {
                            //1线上直播中
                            scheduleReload();
                        } else {
                            Logger.debug(LOG_TAG, "onCompletion->live_end");
                            if (liveEndSuppressed) {
                                liveEndSuppressed = false;
                            } else {
                                showLiveEnd();
                            }
                        }
                    }

                    @Override
                    public void handleError(DLNetException exc, ResultCallback resultCallback) {
                        if (destroyed) {
                            return;
                        }
                        Logger.debug(LOG_TAG, "onCompletion->failed");
                        EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                        // A code recognised by checkCode stops here with no reload. Other errors
                        // reload the player after DELAY.
                        if (resultCallback != null && resultCallback.checkCode(exc.getErrorCode())) {
                            return;
                        }
                        scheduleReload();
                    }
                });
    }

    /**
     * 数据
     */
    private void readLiveOwner() {
        // Copies the live record from the launch extras, then publishes liveId to the room
        // listeners.
        Bundle bundle = getIntent().getExtras();
        LiveResult liveResult = (LiveResult) bundle.getSerializable("live_owner");
        this.liveResult = liveResult;
        if (liveResult != null) {
            liveId = liveResult.getLiveid();
            notifyRoomListeners(liveId);
        }
    }

    @SuppressLint("CheckResult")
    private void scheduleReload() {
        // Waits DELAY on the main thread, then rebuilds the player. reloadRoom re-checks
        // destroyed, since the activity may have closed during the wait.
        Observable.timer(DELAY, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong -> reloadRoom(), throwable -> Logger.error(LOG_TAG, throwable.getMessage()));
    }

    private void reloadRoom() {
        if (destroyed) {
            return;
        }
        // The player is torn down first and then recreated from the same pull-stream URL.
        destroyPlayer();
        startPlayer();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // The like timer is disposed so no tick calls sendZan after teardown. The receiver and
        // media are nulled so later callbacks skip them. super runs last.
        if (zanQueue != null) {
            zanQueue.clear();
        }
        if (zanTimer != null) {
            zanTimer.dispose();
        }
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        if (media != null) {
            media.release();
            media = null;
        }
        super.onDestroy();
    }

    /**
     * 播放
     */
    private void startPlayer() {
        if (media == null || liveResult == null) {
            return;
        }
        // The player is created from the Android pull-stream URL. Then the screen-recording
        // component, found among roomListeners by its simple class name, receives the audio
        // frames.
        media.handleMessage(BaseMedia.MediaMsg.MSG_CREATE_PLAYER, liveResult.getAndr_pull_stream());
        ((PlayerMedia) media).setAudioFrameListener((PLOnAudioFrameListener) RoomComponentRegistry.findComponent(roomListeners,
                RoomScreenRECComponent.class.getSimpleName()));
    }

    /**
     * 停止
     */
    private void destroyPlayer() {
        // Exceptions here are logged and swallowed, so exitRoom, reloadRoom and showLiveEnd
        // continue past this step.
        try {
            if (media != null) {
                media.handleMessage(BaseMedia.MediaMsg.MSG_DESTROY_PLAYER, null);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 事件分发
     */
    @Override
    public void handleRoomEvent(RoomEvent event) {
        if (destroyed) {
            return;
        }
        // Every case falls through to super.handleRoomEvent. The exceptions are a close request
        // while a fragment is kept and a vote with no player or versus, which return before it.
        switch (event.getName()) {
            case "room_close":
                // keepFragments becomes true once the live-end screen is shown. From then on a
                // close request does nothing.
                if (keepFragments) {
                    //此时禁止出房间
                    return;
                }
                exitRoom();
                break;
            case "room_go_home":
                //返回首页
                exitRoom();
                break;
            case "room_user_forbidden":
                //用户被封禁,退出房间
                refreshRoom();
                finish();
                break;
            case "room_gift_send":
                //送礼物
                GiftModel giftModel = (GiftModel) event.getData();
                // The gift goes to the live owner's login id, using the code, continuation flag
                // and count from the event's GiftModel.
                roomManager.sendGift(giftModel.getGiftcode(), userResult.getLoginid(), giftModel.getContinuous(), giftModel.getNum());
                break;
            case "room_user_follow":
                //关注
                String followedId = (String) event.getData();
                // Follow requests for anyone other than this room's owner are dropped.
                if (userResult.getLoginid().equals(followedId)) {
                    //只允许关注当前主播
                    roomManager.sendFollow(followedId);
                }
                break;
            case "room_send_vote":
                //投票
                Player voted = (Player) event.getData();
                if (voted == null || versus == null) {
                    return;
                }
                // The vote uses the ticket count, vs type and versus id from the last versus
                // received over the socket.
                roomManager.sendVote(voted.getPlayerid(), versus.getTickets_per_vote(), versus.getVstype(), versus.getVersusid());
                break;
            case "room_send_rob_redpacket":
                if (roomManager != null) {
                    roomManager.sendRobRedPacket();
                }
                break;
        }
        super.handleRoomEvent(event);
    }

    /**
     * 赞分发
     */
    @Override
    protected void dispatchTouch(MotionEvent motionEvent) {
        // Each touch queues one like and posts a self-like event for the local display. Sending is
        // paced by zanTimer. With no signed-in user, the touch is ignored.
        Zan zan = new Zan();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        zan.setLoginname(userInfo.getLoginName());
        zan.setLevel(userInfo.getLevel());
        zan.setLoginid(userInfo.getLoginId());
        EventBus.getDefault().post(new RoomEvent("room_user_self_zan", null));
        zanQueue.offer(zan);
    }

    /**
     * 事件分发
     */
    @Override
    public void handleSocketEvent(SocketEvent event) {
        if (destroyed) {
            return;
        }
        // The base class handles the event first, and the cases below add this room's own
        // handling.
        super.handleSocketEvent(event);
        switch (event.getName()) {
            case "socket_audience_enter":
                // A socket audience-enter event sets the shared isReconnecting flag.
                isReconnecting = true;
                break;
            case "socket_host_gone":
                //主播离开
                handleHostGone();
                break;
            case "socket_forbidden":
                Forbidden forbidden = (Forbidden) event.getData();
                handleForbidden(forbidden);
                break;
            case "socket_start_vote":
                versus = (Versus) event.getData();
                break;
            case "socket_stop_vote":
                // Stop events apply only when their payload equals this room's liveId.
                if (liveId.equals(event.getData())) {
                    EventBus.getDefault().post(new RoomEvent("room_stop_vote", null));
                }
                break;
            case "socket_start_pk":
                versus = (Versus) event.getData();
                break;
            case "socket_stop_pk":
                if (liveId.equals(event.getData())) {
                    EventBus.getDefault().post(new RoomEvent("room_stop_pk", null));
                }
                break;
            case "socket_versus_status":
                versus = (Versus) event.getData();
                break;
        }
    }

    /**
     * 主播离开房间
     */
    @SuppressLint("CheckResult")
    private void handleHostGone() {
        // A zero-delay timer on the main thread moves the live-end decision from the socket
        // event's thread to the UI thread.
        Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                aLong -> {
                    if (liveEndSuppressed) {
                        liveEndSuppressed = false;
                    } else {
                        showLiveEnd();
                    }
                }, throwable -> Logger.error(LOG_TAG, throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void handleForbidden(Forbidden forbidden) {
        // Only forbidden type 41 is acted on. Other types are ignored.
        if (forbidden.getType() == 41) {
            Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                    aLong -> {
                        // Set first, so the host-gone or completion trigger that may follow does
                        // not show the live-end screen on top of this one.
                        liveEndSuppressed = true;
                        // When is_signed is 0, the forbidden screen replaces room_container and a
                        // landscape request is switched to portrait. Otherwise the live-end screen
                        // is shown right away.
                        if (forbidden.getIs_signed() == 0) {
                            Fragment fragment = new ForbiddenFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_host", false);
                            bundle.putString("liveid", liveResult.getLiveid());
                            bundle.putString("user_name", liveResult.getLivename());
                            fragment.setArguments(bundle);
                            // commitAllowingStateLoss lets the replacement go through even after
                            // the activity has saved its state.
                            getSupportFragmentManager().beginTransaction().replace(R.id.room_container, fragment).commitAllowingStateLoss();
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            EventBus.getDefault().post(new RoomEvent("room_add_fragment", null));
                        } else {
                            showLiveEnd();
                        }
                    }, throwable -> Logger.error(LOG_TAG, throwable.getMessage()));
        }
    }

    /**
     * 退出房间
     */
    @Override
    protected boolean canExitRoom() {
        // Returns true either way. While a fragment is kept, it only skips exitRoom.
        if (keepFragments) {
            return true;
        }
        exitRoom();
        return true;
    }

    private void exitRoom() {
        // The order is: refresh room state, stop the player, disconnect and close the socket, then
        // finish. An exception is logged and skips the remaining steps, including finish.
        try {
            refreshRoom();
            destroyPlayer();
            if (roomManager != null) {
                roomManager.disconnect();
                roomManager.close();
            }
            finish();
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void onMessage(String url) {
        super.onMessage(url);
        // After the base handling, open room fragments are told to finish.
        EventBus.getDefault().post(new RoomEvent("room_fragment_finish", null));
    }

    /**
     * 直播结束界面
     */
    private void showLiveEnd() {
        // Runs only once, because keepFragments is set below after the fragment is shown.
        if (keepFragments) {
            //不重复添加
            return;
        }
        refreshRoom();
        destroyPlayer();
        LiveEndFragment liveEndFragment = new LiveEndFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("role_type", true);
        bundle.putString("login_id", liveResult.getLoginid());
        bundle.putString("liveid", liveResult.getLiveid());
        // Follow state comes from the owner record fetched in loadRoomToken (isfollow 1 means
        // followed). It is false if that record has not arrived.
        bundle.putBoolean("is_followers", userResult == null ? false : userResult.getIsfollow() == 1);
        bundle.putString("avatar", liveResult.getHostavatar());
        bundle.putBoolean("can_watch_next", false);
        bundle.putInt("room_type", roomType);
        bundle.putInt("level", liveResult.getLevel());
        // Name and gender come from the fetched owner record, while avatar and level come from the
        // launch live record.
        bundle.putString("user_name", userResult.getLoginname());
        bundle.putInt("user_gender", userResult.getSex());
        liveEndFragment.setArguments(bundle);
        showFragment(liveEndFragment);
        //避免重复添加
        keepFragments = true;
        EventBus.getDefault().post(new RoomEvent("room_show_live_end", null));
    }

    /**
     * Slide drags start and finish without any handling in this screen.
     */
    @Override
    public void onDragStarted(RoomSlideLayout.DragStatus status) {
    }

    @Override
    public void onDragFinished(RoomSlideLayout.DragStatus status) {
    }

    /**
     * Inner class, so it reads the activity's media and destroyed fields directly.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        /**
         * 电话状态监听
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || destroyed) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("android.intent.action.PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                //如果电话响了,则停止流畅,否则自动播放
                switch (tm.getCallState()) {
                    // Ringing pauses the stream and idle restarts it. Off-hook has no case, so
                    // playback stays paused through an answered call until the line is idle again.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (media != null) {
                            media.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (media != null) {
                            media.start();
                        }
                        break;
                }
            }
        }
    }
}
