/*
 * Runs the host side of a live broadcast. It sets up the streaming media and room components,
 * reacts to room events posted on EventBus and to socket events, and finally shows the end-of-live
 * screen. Creating a room supplies the socket token and the push URL. The media then reports
 * states to onStateChanged: the streaming state opens the socket, and the socket's enter-success
 * event starts the heartbeat timer. Unanswered heartbeats and push-failure timestamps are kept in
 * shared fields, and either one growing stale raises a rate-limited bad-network dialog. Audience
 * link requests are queued, expired by a 60 s sweep, and accepted one at a time through startRtc
 * and resetRtc.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindString;

import com.facebook.share.model.ShareLinkContent;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.RTCResult;
import com.quaronia.tutulive.dlnet.entity.SocketIOResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.Forbidden;
import com.quaronia.tutulive.entity.HeartBeatEntity;
import com.quaronia.tutulive.entity.LiveHouse;
import com.quaronia.tutulive.entity.LiveHouseAudience;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.entity.RoomSticker;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.fragment.LiveEndFragment;
import com.quaronia.tutulive.fragment.SearchTagFragment;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.login.FacebookLogin;
import com.quaronia.tutulive.login.GoogleLogin;
import com.quaronia.tutulive.login.LineLogin;
import com.quaronia.tutulive.login.TwitterLogin;
import com.quaronia.tutulive.login.WeChatLogin;
import com.quaronia.tutulive.media.BaseMedia;
import com.quaronia.tutulive.media.MediaRTCStream;
import com.quaronia.tutulive.media.MediaRole;
import com.quaronia.tutulive.media.MediaStateListener;
import com.quaronia.tutulive.room.RoomComponentRegistry;
import com.quaronia.tutulive.room.RoomLoadingComponent;
import com.quaronia.tutulive.room.RoomOrientation;
import com.quaronia.tutulive.room.RoomScreenRECComponent;
import com.quaronia.tutulive.room.RoomStickerComponent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.NetworkUtil;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.SocketManager;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.view.CameraPreviewFrameView;
import com.quaronia.tutulive.widget.ShareDialog;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RoomStreamingActivity extends RoomActivity
        implements View.OnClickListener, View.OnTouchListener,
        MediaStateListener, CameraPreviewFrameView.CameraTouchListener,
        SurfaceTextureCallback {

    /**
     * Launches the host room. The bundle is optional and is copied into the intent extras only
     * when it is non-null.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RoomStreamingActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * RTC room created on first use by startRtc and kept for the rest of the activity, so later
     * links reuse the same rtcid and token instead of creating a new room.
     */
    private RTCResult currentRtcResult;

    /**
     * Set once, on the first live-house change. It is the same object as userResult at that
     * moment, with its liveid set to this host's previous liveId, so in roomType 1 heartbeats and
     * endLive still refer to that original live.
     */
    protected UserResult hostUser;

    @BindString(R.string.cannot_push_stream)
    String CANNOT_PUSH_STREAM;
    @BindString(R.string.create_room_failed)
    String CREATE_FAILED;
    @BindString(R.string.cancel)
    String CANCEL;
    @BindString(R.string.sure)
    String SURE;
    @BindString(R.string.sure_to_end_live)
    String SURE_TO_END_LIVE;

    /**
     * Together with lastBadNetworkDialogTime and the 40 s interval, this keeps
     * showBadNetworkDialog from stacking dialogs or reopening one within 40,000 ms of the last.
     */
    private boolean badNetworkDialogShowing = false;

    private long lastBadNetworkDialogTime = 0L;
    private int badNetworkDialogIntervalSec = 40;

    /**
     * Time of the first push failure not yet recovered; 0 means no failure is pending. The push
     * monitor and onNetworkConnected both test it against 0.
     */
    private long pushStreamStartTime;

    private io.reactivex.disposables.Disposable heartBeatSubscription;
    private io.reactivex.disposables.Disposable pushMonitorSubscription;
    private io.reactivex.disposables.Disposable rtcTimeoutSubscription;
    /**
     * Largest interval_val seen in heartbeat responses; endLive passes it to the end screen as
     * live_time.
     */
    private long heartBeatInterval = 0L; // 心跳间隔
    /**
     * Send timestamps of heartbeats that have had no response yet; a response removes its
     * timestamp, so the size counts unanswered beats.
     */
    private LinkedList<Long> heartBeatRecords = new LinkedList<>();

    private GuideManager guideManager;
    private boolean reconnectPending;
    private String rtcToken;
    private RequestRTC currentRequest;
    /**
     * Pending audience link requests, created lazily on the first request and ordered by arrival;
     * equality decides duplicates.
     */
    private List<RequestRTC> rtcRequestQueue;

    @Override
    protected void onStart() {
        Logger.debug("RoomStreamingActivity1","onStart");
        super.onStart();
        // Restarts the heartbeat when returning to the foreground; it does nothing until a socket
        // enter-success has set isReconnecting.
        startHeartBeat();
    }


    @Override
    protected void onStop() {
        Logger.debug("RoomStreamingActivity1","onStop");
        super.onStop();
        stopHeartBeat();
    }

    @Override
    protected void initContent() {
        // Marks this room as the host's and flags the application busy; onDestroy clears the flag
        // again.
        isHost = true;
        DeeliveApplication.getInstance().setBusy(true);
        media = new MediaRTCStream(this,mRoot,MediaRole.MEDIA_RTC_STREAM,true,this);
        roomType = 0;
        // Moves mRootView out of the slide layout and drops the slide layout, putting the room
        // view directly into mRoot at index 1, so the host room cannot be swiped away;
        // setEnableSlide(false) below repeats that.
        mSlideLayout.removeView(mRootView);
        mRoot.removeView(mSlideLayout);
        mRoot.addView(mRootView,1);
        RoomComponentRegistry.initComponents(roomListeners,this,mRootView, RoomOrientation.PORTRAIT,true,roomType);

        RoomLoadingComponent loadingComponent = new RoomLoadingComponent();
        loadingComponent.attach(this,mRoot,orientation,false);
        roomListeners.add(loadingComponent);

        RoomStickerComponent stickerComponent = new RoomStickerComponent();
        stickerComponent.attach(this,mRoot,orientation,true);
        roomListeners.add(stickerComponent);
        // Hands the screen-recording component, looked up by its simple class name among the
        // registered listeners, to the media as its audio source; the components must be
        // registered first for the lookup to find it.
        media.handleMessage(BaseMedia.MediaMsg.MSG_SET_AUDIO_SOURCE, RoomComponentRegistry.findComponent(roomListeners,RoomScreenRECComponent.class.getSimpleName()));


        mSlideLayout.init(mRootView, null,null,false);


        mSlideLayout.setEnableSlide(false);
        userResult = AccountManager.getInstance().toUserResult(AccountManager.getInstance().getUserInfo());


        // Shows the start-live UI; room_create_success and releaseResources hide it again through
        // the same event.
        postShowStartLiveEvent(true);

        shareDialog = new ShareDialog.Builder(this)
                .setShowFacebook(true)
                .setShowTwitter(true)
                .setShowWechat(true)
                .setShowLine(false)
                .setShowWechat(true)
                .setShowGooglePlus(true)
                .showCopyLink(true)
                .showReport(false)
                .setShareType(ShareUtil.ShareType.SHARE_LIVE)
                .build();


        guideManager = GuideManager.getInstance();
    }

    private void postShowStartLiveEvent(boolean show) {
        EventBus.getDefault().post(new RoomEvent("room_show_start_live",show));
    }

    /**
     * Touch forwarding is disabled for the host room: dispatchTouch is empty and
     * dispatchTouchToListeners reports the event as not consumed.
     */
    @Override
    protected void dispatchTouch(MotionEvent event) {
    }

    @Override
    public boolean dispatchTouchToListeners(MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onSurfaceCreated() {
        Logger.debug("RoomStreamingActivity","onSurfaceCreated");

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
        Logger.debug("RoomStreamingActivity","onSurfaceDestroyed");
    }

    /**
     * Returns the camera texture unchanged, so no frame processing is added to the stream.
     */
    @Override
    public int onDrawFrame(int texId, int width, int height, float[] floats) {
        return texId;
    }


    @Override
    protected void onPause() {
        Logger.debug("RoomStreamingActivity","onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug("RoomStreamingActivity","onResume");
        super.onResume();
    }

    @Override
    public boolean onPinchZoom(float f) {
        return false;
    }

    /**
     * Teardown order: clear the busy flag, cancel the three timers, then disconnect and close the
     * socket, release the media and null it so late callbacks that test media skip their work, and
     * finally dismiss the sticker guide.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("RoomStreamingActivity","onDestroy start");
        DeeliveApplication.getInstance().setBusy(false);//标志是否在直播状态
        cancelRtcTimeout();
        stopHeartBeat();                    // 停止发送心跳包
        stopPushMonitor();
        if (roomManager != null){
            roomManager.disconnect();
            roomManager.close();//主动关闭socket
            if (reconnectPending) {
                reconnectPending = false;
            }
        }
        if (media != null) {
            media.release();
            media = null;
        }

        if (guideManager != null){
            guideManager.dismissStickerGuide();
        }
        Logger.debug("RoomStreamingActivity","onDestroy end");
        super.onDestroy();
    }

    /**
     * Cancels the 60 s sweep of stale link requests; safe to call repeatedly because it checks for
     * null and for an already disposed subscription.
     */
    private void cancelRtcTimeout() {
        if(rtcTimeoutSubscription != null && !rtcTimeoutSubscription.isDisposed()){
            rtcTimeoutSubscription.dispose();
            rtcTimeoutSubscription = null;
        }
    }

    @Override
    public void handleRoomEvent(RoomEvent event) {
        // Events are ignored after destruction and when no user is logged in; the second check
        // also protects the many getUserInfo() calls below from null.
        if (destroyed){
            return;
        }
        if (AccountManager.getInstance().getUserInfo()==null){
            return;
        }
        super.handleRoomEvent(event);
        switch (event.getName()){
            case "room_user_forbidden":
                AccountManager.getInstance().logout();
                SplashActivity.start(this,null);
                finish();
                break;
            case "room_show_tag_page"://添加话题标签页面
                SearchTagFragment searchTagFragment = new SearchTagFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.room_container,searchTagFragment).commit();
                break;
            case "room_create_success":
                // Refreshes the host profile from the server. The callback reads liveId when it
                // runs, not when the request is issued, and then broadcasts the updated user.
                UserClient.getInstance().showUser(AccountManager.getInstance().getUserInfo().getAccessToken(), AccountManager.getInstance().getUserInfo().getLoginId(),new NetSubscriber<UserResult>() {
                    @Override
                    public void handleResult(UserResult userResult) {
                        RoomStreamingActivity.this.userResult=userResult;
                        RoomStreamingActivity.this.userResult.setLiveid(liveId);
                        EventBus.getDefault().post(new RoomEvent("room_update_user", RoomStreamingActivity.this.userResult));
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                    }
                });
                postShowStartLiveEvent(false);
                EventBus.getDefault().post(new RoomEvent("room_type_changed",roomType));

                // The bundle carries share_platforms, socket_token, liveid, socket_io_key and
                // push_stream. roomKey and socketResult are stored before the push URL is given to
                // the media, because the streaming state in onStateChanged reads them to open the
                // socket.
                Bundle map = (Bundle) event.getData();

                ArrayList<String> shares = map.getStringArrayList("share_platforms");
                roomKey = map.getString("socket_token");
                liveId = map.getString("liveid");

                notifyRoomListeners(liveId);
                EventBus.getDefault().post(new RoomEvent("room_get_live_id",liveId));

                socketResult = (SocketIOResult) map.getSerializable("socket_io_key");
                // Shares the new live to each listed platform whose name matches a
                // BaseLogin.Platform enum name; unknown names are skipped. Each share replaces
                // loginHandler, so only the last one created receives onActivityResult.
                if(shares != null && shares.size() > 0) {
                    String desc = ShareUtil.getShareText(ShareUtil.ShareType.SHARE_LIVE, true);
                    String title = ShareUtil.getShareTitle(ShareUtil.ShareType.SHARE_LIVE);
                    String url = ShareUtil.buildShareUrl(ShareUtil.ShareType.SHARE_LIVE, liveId);
                    for(String platform : shares) {
                        if(platform.equals(BaseLogin.Platform.FACEBOOK.name())) {
                            shareViaFacebook(title, desc, userResult.getAvatar(), url);
                        } else if(platform.equals(BaseLogin.Platform.GOOGLE.name())) {
                            shareViaGoogle(title, desc, userResult.getAvatar(), url);
                        } else if(platform.equals(BaseLogin.Platform.LINE.name())) {
                            shareViaLine(title, desc, userResult.getAvatar(), url);
                        } else if(platform.equals(BaseLogin.Platform.TWITTER.name())) {
                            shareViaTwitter(title, desc, userResult.getAvatar(), url);
                        } else if(platform.equals(BaseLogin.Platform.WECHAT.name())) {
                            shareViaWechat(title, desc, userResult.getAvatar(), url);
                        }
                    }
                }
                Logger.debug("RoomStreamingActivity", "socketToken:" + roomKey +", liveID:" + liveId);
                pushStreamStartTime = 0L;                                   // 成功后重置推流时间
                if (media != null){
                    media.setSource(map.getString("push_stream"));
                }
                break;
            case "room_create_failed":          // 创建房间失败
                break;
            case "room_create_live_close":      // 直接关闭房间
                finish();
                break;
            case "room_close":                  // 关闭按钮事件
                // keepFragments is true once the end screen is up; close events are then ignored.
                // Without a liveId the room was never created, so the activity just finishes;
                // otherwise the host must confirm ending the live.
                if(keepFragments) {
                    return;
                }
                if(TextUtils.isEmpty(liveId)){          // 没有liveId，直接关闭
                    finish();
                } else {
                    showEndLiveDialog();            // 确定是否要结束直播
                }
                break;
            case "room_go_home":
                releaseResources();
                finish();
                break;
            case "room_host_rtc_accept":

                Logger.debug("RoomStreamingActivity", "room_host_accept_rtc");
                // Accepting a request takes it out of the pending queue. Any link already active
                // is reported failed and reset first. The new link starts only after a 500 ms
                // main-thread timer, so the reset above is sent before the new request begins.
                RequestRTC requestRTC = (RequestRTC) event.getData();

                rtcRequestQueue.remove(requestRTC);

                if (currentRequest != null){
                    EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed",null));
                    resetRtc();
                }
                Observable.timer(500L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            startRtc(requestRTC);
                        },throwable ->
                                Logger.error("RoomStreamingActivity",throwable.getMessage()));
                break;
            // Has no break: after rejecting the timed-out request with code 400, control falls
            // through to the exit cases and resets the link the same way.
            case "room_rtc_host_timeout":
                if (currentRequest != null){
                    ToastUtil.show(R.string.rtc_failed,true);
                    roomManager.sendRtcResponse(currentRequest.getLoginid(),currentRtcResult.getRtcid(),400);
                }
            case "room_rtc_exit"://连麦结束
            case "room_rtc_user_leave":
                Logger.debug("RoomStreamingActivity","room_rtc_exit");
                resetRtc();
                break;
            case "room_sticker_add":
                roomManager.addRoomSticker((RoomSticker) event.getData());
                break;
            case "room_sticker_delete":
                roomManager.deleteRoomSticker((RoomSticker) event.getData());
                break;
        }
    }

    /**
     * Clears the active link: forgets currentRequest, tells the server the link is over, sends the
     * exit for the stored token once and then clears it, hides the link window, and stops RTC in
     * the media. Every link failure or exit path ends here, except MEDIA_START_RTC_FAILED.
     */
    private void resetRtc() {
        currentRequest = null;
        if (roomManager != null){
            roomManager.sendRtcDisconnect();
            if (!TextUtils.isEmpty(rtcToken)){
                roomManager.sendRtcExit(rtcToken);
                rtcToken = null;
            }
        }
        EventBus.getDefault().post(new RoomEvent("room_hide_rtc_window",null));
        if (media != null){
            media.handleMessage(BaseMedia.MediaMsg.MSG_STOP_RTC,null);
        }
        Logger.debug("RoomStreamingActivity","mIsRTCRequesting->exit&leave&timeout:" + false);
    }

    /**
     * Makes requestRTC the active link and configures the media for it, passing true for type 1.
     * It then shows the audio window for type 0 or the connect window with the avatar for type 1;
     * other types show no window.
     */
    private void startRtc(RequestRTC requestRTC){
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null || requestRTC ==null){
            return ;
        }
        currentRequest = requestRTC;
        rtcToken = currentRequest.getToken();
        final String loginId = currentRequest.getLoginid();

        if (media != null){
            media.handleMessage(BaseMedia.MediaMsg.MSG_SET_AUDIENCE_LINK_TYPE,currentRequest.getType() == 1);
            media.handleMessage(BaseMedia.MediaMsg.MSG_SET_USER_INFO,currentRequest.getAudience_info());
        }

        switch (currentRequest.getType()){
            case 0:
                EventBus.getDefault().post(new RoomEvent("room_show_rtc_audio_window", currentRequest.getAudience_info()));
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("avatar", currentRequest.getAvatar());
                bundle.putString("rtc_req_info", currentRequest.getAudience_info());
                EventBus.getDefault().post(new RoomEvent("room_show_rtc_connect_window", bundle));
                break;
        }
        // Reuses the cached RTC room when there is one. Otherwise it creates one with the REST
        // API, caches it and starts RTC; if creation fails, the requester gets code 400 and
        // currentRequest stays set.
        if (currentRtcResult != null && media != null){
            Object[] objects = new Object[]{currentRtcResult.getRtcid(),currentRtcResult.getToken()};
            Logger.debug("RoomStreamingActivity", "BaseMedia.MediaMsg.MSG_START_RTC");
            media.handleMessage(BaseMedia.MediaMsg.MSG_START_RTC,objects);
        }else{
            LiveApi.getInstance().createRTCRoom(info.getAccessToken(), liveId, new NetSubscriber<RTCResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
                @Override
                public void handleResult(RTCResult rtcResult) {
                    if (destroyed || media == null){
                        return;
                    }
                    currentRtcResult = rtcResult;
                    Object[] objects = new Object[]{rtcResult.getRtcid(),rtcResult.getToken()};
                    media.handleMessage(BaseMedia.MediaMsg.MSG_START_RTC,objects);
                }

                @Override
                public void handleError(DLNetException e, ResultCallback callback) {
                    roomManager.sendRtcResponse(loginId,"",400);
                    Logger.debug("RoomStreamingActivity", "rtc_resp , 400");
                }
            });
        }
    }
    @Override
    public void handleSocketEvent(SocketEvent event) {

        // Ignored after destruction; the base handler always runs first, before the host-specific
        // cases below.
        if (destroyed){
            return;
        }
        super.handleSocketEvent(event);

        switch (event.getName()) {
            case "socket_live_house":
                onLiveHouseChanged((LiveHouse) event.getData());
                break;
            case "socket_live_house_audience":
                onAudienceUpdate((LiveHouseAudience) event.getData());
                break;

            case "socket_enter_success":                              // 连接服务器成功
                // The socket is now accepted. Setting isReconnecting enables startHeartBeat and
                // the per-tick sends, and the first heartbeat goes out at once.
                isReconnecting = true;
                startHeartBeat();                                               // 开始发送心跳包
                break;
            case "socket_reconnect_max":                              // 重连失败达到上限
                break;
            case "socket_heartbeat_resp":
                Logger.debug("RoomStreamingActivity","heartbeat resp, record:"+heartBeatRecords.size());
                HeartBeatEntity heartBeatEntity = (HeartBeatEntity) event.getData();
                // The response echoes the send time, so matching it removes one unanswered record.
                // Boxing to Long selects List.remove(Object), which removes by value instead of
                // treating the number as an index.
                if(heartBeatRecords.contains(heartBeatEntity.getHeartTime())) {
                    Logger.debug("RoomStreamingActivity","heartbeat resp record remove");
                    heartBeatRecords.remove(Long.valueOf(heartBeatEntity.getHeartTime()));
                }

                heartBeatInterval = Math.max(heartBeatEntity.getInterval_val(), heartBeatInterval);
                // A status of 2 ends the live, except in roomType 1. The end runs through a
                // zero-delay main-thread timer because socket callbacks may arrive off the UI
                // thread.
                if(heartBeatEntity.getStatus() == 2 && roomType != 1) {
                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong ->
                                    endLive(),throwable -> {});
                }
                break;
            case "socket_forbidden":
                handleForbidden((Forbidden) event.getData());
                break;

            case "socket_audio_off_response":
                handleAudioOffResponse((Bundle) event.getData());
                break;
            case "socket_audio_on_response":
                handleAudioOnResponse((Bundle) event.getData());
                break;
            case "socket_tv_on_response":
                roomManager.sendTvOnResponse((String) event.getData());
                break;
            case "socket_tv_off_response":
                roomManager.sendTvOffResponse((String) event.getData());
                break;
            case "socket_host_gone":
                endLiveDeferred();
                break;
            case "socket_house_new_host":
                endLiveDeferred();
                break;
            case "socket_rtc_request":
                RequestRTC requestRTC = (RequestRTC) event.getData();
                // A repeat request from the user already linked is swallowed: EventBus is asked to
                // stop delivering this event to later subscribers.
                if (requestRTC.equals(currentRequest)){//正在连麦
                    EventBus.getDefault().cancelEventDelivery(event);
                    return;
                }

                if (rtcRequestQueue == null){
                    rtcRequestQueue= new ArrayList<>();
                }
                // The first queued request starts the sweep. Example: A queued at 0 s and B at 30
                // s. At the 60 s tick A's age is exactly 60000, which is not greater than 60000,
                // so both stay. At 120 s both are rejected with 400 and reported refused. A
                // request can therefore wait nearly two minutes.
                if (rtcRequestQueue.size() == 0){
                    requestRTC.setRequest_time(System.currentTimeMillis());
                    rtcRequestQueue.add(requestRTC);
                    cancelRtcTimeout();
                    // 每60秒清理一次超时未处理的连麦请求
                    rtcTimeoutSubscription = Observable.interval(60000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                for (int i=0; i<rtcRequestQueue.size(); i++){

                                    if (System.currentTimeMillis() - rtcRequestQueue.get(i).getRequest_time() > 60000L){
                                        RequestRTC item = rtcRequestQueue.remove(i);
                                        roomManager.sendRtcResponse(item.getLoginid(),"",400);
                                        EventBus.getDefault().post(new RoomEvent("room_refuse_rtc_request",item));
                                        // Steps the index back so the element shifted into
                                        // position i after the removal is not skipped.
                                        i--;
                                    }
                                }
                                // The sweep cancels itself once the queue is empty; the next
                                // request arriving on an empty queue starts a new one.
                                if (rtcRequestQueue.size() == 0){
                                    cancelRtcTimeout();
                                }
                            });
                }else{
                    // A repeated request keeps its place in the queue, but its request time is
                    // refreshed, which restarts its 60 s expiry.
                    int index = rtcRequestQueue.indexOf(requestRTC);
                    if (index == -1){
                        requestRTC.setRequest_time(System.currentTimeMillis());
                        rtcRequestQueue.add(requestRTC);
                    }else{
                        rtcRequestQueue.get(index).setRequest_time(System.currentTimeMillis());
                    }
                }
                break;
            case "socket_rtc_exit"://连麦结束
                Logger.debug("RoomStreamingActivity","socket_rtc_exit");
                Bundle bundle = (Bundle) event.getData();
                // Only an exit carrying the active link's token and arriving while a link is in
                // progress is handled. The work is posted to the main thread, where currentRequest
                // is checked again because a reset may have happened in between.
                if (!TextUtils.isEmpty(rtcToken) && rtcToken.equals(bundle.getString("rtc_token")) && currentRequest != null){

                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (media != null){
                                    if (!media.isSeekable()) {
                                        media.handleMessage(BaseMedia.MediaMsg.MSG_REMOTE_CANCEL,null);
                                    }
                                    if (currentRequest !=null){
                                        ToastUtil.show(currentRequest.getType() == 1?R.string.rtc_fans_exit_video:R.string.rtc_fans_exit_audio,true);
                                        resetRtc();
                                        EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed",null));
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Another room's audience update: it records that room's liveid as roomName, shares by liveid
     * only when is_hosting is 0, and replaces userResult with the profile of that room's host
     * login.
     */
    private void onAudienceUpdate(LiveHouseAudience event) {
        roomName = event.getLiveid();
        shareByLiveId = event.getIs_hosting() == 0;
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null)
            return;
        UserClient.getInstance().showUser(userInfo.getAccessToken(), event.getLiveloginid(), new NetSubscriber<UserResult>() {
            @Override
            public void handleResult(UserResult userResult) {
                RoomStreamingActivity.this.userResult = userResult;
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
            }
        });
    }

    // 在主线程结束直播
    private void endLiveDeferred() {
        Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong ->
                                endLive()
                        ,throwable ->{});
    }

    private void handleAudioOffResponse(Bundle data) {
        int response_key = data.getInt("response_code_key");
        String liveid = data.getString("liveid");
        roomManager.sendAudioOffResponse(response_key, liveid);
    }

    /**
     * Switches this host into roomType 1. The old liveId becomes roomName and the new house liveid
     * becomes liveId. Listeners are notified even if the activity has been destroyed, because that
     * check comes afterwards.
     */
    private void onLiveHouseChanged(LiveHouse event) {
        shareByLiveId = false;
        roomName = liveId;
        liveId = event.getLiveid();
        notifyRoomListeners(liveId);
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (destroyed || userInfo == null)
            return;
        if (hostUser == null){
            hostUser = userResult;
            hostUser.setLiveid(roomName);
        }
        // Closes the current socket and clears isReconnecting, which stops heartbeat sends until
        // the socket opened by fetchPushToken reports enter-success again.
        if (roomManager != null && isReconnecting){
            roomManager.close();//主动关闭socket
        }

        roomType = 1;
        RoomComponentRegistry.roomType = roomType;
        EventBus.getDefault().post(new RoomEvent("room_type_changed",roomType));


        isReconnecting = false;
        fetchPushToken(userInfo.getLoginId(), 0);

        // Finishes this host's original live, which is hostUser's liveid and not the house it
        // joined; the result is ignored.
        LiveApi.getInstance().finishLive(userInfo.getAccessToken(), hostUser.getLiveid(), new NetSubscriber<LiveResult>() {
            @Override
            public void handleResult(LiveResult result) {
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
            }
        });
    }

    // 获取token后重新连接socket，失败时延迟重试
    private void fetchPushToken(final String login_id, final int retryDelay) {
        // Requests a host token for the current liveId. On success it refreshes the room and opens
        // a new SocketManager with that token, using the address from socketResult when one is
        // known or the configured default otherwise.
        TokenClient.getInstance().fetchToken(login_id, "host", liveId,"1_0_0",new NetSubscriber<TokenResult>() {
            @Override
            public void handleResult(TokenResult tokenResult) {
                refreshRoom();
                EventBus.getDefault().post(new RoomEvent("room_update_user", hostUser));
                roomManager = new SocketManager(RoomStreamingActivity.this);
                String address = socketResult == null ? ApiConfig.sioServerUrl : socketResult.getAddress();
                roomManager.connect(tokenResult.getToken(), address);         // 连接服务器
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                // Each failure adds 5 to the delay: starting from 0, retries run after 5, 10, 15,
                // 20 and 25 ms, and the next value, 30, stops further attempts.
                retryTokenLater(login_id, retryDelay + 5);
            }
        });
    }

    private void retryTokenLater(final String login_id, final int retryDelay) {
        if (retryDelay > 25) {
            return;
        }
        // The delay is in milliseconds, and the retry runs on the io scheduler, so the next
        // fetchPushToken is issued from a background thread.
        Observable.timer(retryDelay, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                .subscribe(aLong ->
                                fetchPushToken(login_id, retryDelay)
                        ,throwable -> { });
    }

    private void handleAudioOnResponse(Bundle data) {
        int response_key = data.getInt("response_code_key");
        String liveid = data.getString("liveid");
        String loginid = data.getString("login_id");
        // The nice_tv_app flag chooses the reply: sendAudioResponse addressed to the login id,
        // otherwise sendAudioOn addressed to the liveid. Both carry the response code.
        if(data.getBoolean("nice_tv_app")) {
            roomManager.sendAudioResponse(response_key, loginid);
        } else {
            roomManager.sendAudioOn(response_key, liveid);
        }
    }

    private void handleForbidden(Forbidden event) {
        // Only type 41 is acted on. Streaming stops at once; logout, returning to the splash
        // screen and finishing run on the main thread, and the toast is shown after finish. Other
        // types are ignored.
        if (event.getType() == 41){//强制停播
            if (media != null){
                media.handleMessage(BaseMedia.MediaMsg.MSG_STOP_STREAMING,null);
            }
            Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        AccountManager.getInstance().logout();
                        SplashActivity.start(this,null);
                        finish();
                        ToastUtil.show(R.string.forbidden,false);
                    },throwable -> Logger.error("RoomStreamingActivity",throwable.getMessage()));
        }
    }

    // 开启心跳发送
    private void startHeartBeat() {
        // Does nothing until a socket enter-success. Any earlier timer is disposed first, so
        // repeated calls from onStart, reconnects or the bad-network dialog keep only one
        // heartbeat running.
        if(!isReconnecting) {
            return;
        }
        if(heartBeatSubscription != null) {
            heartBeatSubscription.dispose();
        }
        heartBeatSubscription = Observable.interval(0L, AppConfigManager.getInstance().getHeartBeat(), TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {                    // 立即开始发，之后按配置的间隔发送
                            if (roomManager == null) {
                                return;
                            }
                            if (isReconnecting) {
                                // The count is checked before the new beat is added. With
                                // PREF_HEART_BEAT_NUM set to 3, the fifth tick finds 4 unanswered
                                // records and raises the dialog, which also clears the records.
                                if(heartBeatRecords.size() > DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_HEART_BEAT_NUM)) {
                                    Logger.debug("RoomStreamingActivity","startHeartBeat->showBadNetwork");
                                    showBadNetworkDialog();
                                }
                                long heartBeatTime = System.currentTimeMillis();
                                heartBeatRecords.add(heartBeatTime);
                                String liveid = liveId;
                                if(roomType==1){          // 跟播模式，发送主播的liveID
                                    liveid = hostUser.getLiveid();
                                }
                                Logger.debug("RoomStreamingActivity","heartBeat:"+liveid);
                                roomManager.sendHeartbeat(String.valueOf(heartBeatTime), liveid);
                            }
                        }
                        ,throwable -> Logger.error("RoomStreamingActivity",throwable.getMessage()));

    }

    // 结束心跳发送
    private void stopHeartBeat() {
        Logger.debug("RoomStreamingActivity","stopHeartBeat");
        if (heartBeatSubscription != null){
            heartBeatSubscription.dispose();
            heartBeatSubscription = null;
        }
    }

    @Override
    protected boolean canExitRoom() {
        if(keepFragments) {
            return true;
        } else {
            showEndLiveDialog();    // 结束直播的弹窗
            return true;
        }
    }

    private void showEndLiveDialog() {                      // 结束直播的弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(SURE_TO_END_LIVE);
        builder.setPositiveButton(SURE, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // When the socket exists, an active link is dropped if the media reports isSeekable,
            // and the player is destroyed. The exit command matches the mode: live-house exit for
            // roomType 1, live exit otherwise.
            if (roomManager != null){
                if (media != null){
                    if (media.isSeekable()){
                        roomManager.sendRtcDisconnect();
                    }
                    media.handleMessage(BaseMedia.MediaMsg.MSG_DESTROY_PLAYER,null);
                }
                if (roomType != 1) {
                    roomManager.sendExitLive();     // 向服务器发送liveexit命令
                } else {
                    roomManager.sendLiveHouseExit();
                }
            }
            endLive();
        });
        builder.setNegativeButton(CANCEL,(dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void endLive() {
        // keepFragments is set at the end of this method, so endLive runs its body at most once;
        // heartbeat, sweep, socket and dialog paths can all call it.
        if (keepFragments){
            return;
        }

        UserInfo mUserInfo = AccountManager.getInstance().getUserInfo();
        if (mUserInfo == null) {
            return;
        }
        if (media != null){
            media.handleMessage(BaseMedia.MediaMsg.MSG_DESTROY_PLAYER,null);
        }
        guideManager.dismissStickerGuide();
        releaseResources();             // 释放socket连接等资源
        LiveEndFragment liveEndFragment = new LiveEndFragment();
        Bundle args = new Bundle();
        args.putBoolean("role_type", false);

        // In roomType 1 the end screen shows the host's original live, which is the same liveid
        // the heartbeat used.
        String liveid = liveId;
        if(roomType == 1) {
            liveid = hostUser.getLiveid();
        }

        args.putString("avatar", mUserInfo.getAvatar());
        args.putString("liveid", liveid);
        args.putString("login_id", mUserInfo.getLoginId());
        args.putLong("live_time", heartBeatInterval);
        args.putInt("level", userResult.getLevel());
        args.putString("user_name", userResult.getLoginname());
        args.putInt("user_gender", userResult.getSex());
        args.putBoolean("role_type", false);
        liveEndFragment.setArguments(args);
        showFragment(liveEndFragment);
        keepFragments = true;
        EventBus.getDefault().post(new RoomEvent("room_show_live_end",null));
    }
    /**
     * Stops all timers, closes the socket and hides the start-live UI, but leaves roomManager
     * non-null and the media running.
     */
    private void releaseResources() {
        cancelRtcTimeout();
        stopHeartBeat();            // 停止发送心跳包
        if (roomManager != null){
            roomManager.close();        // 主动关闭socket
        }
        postShowStartLiveEvent(false);
        stopPushMonitor();
    }

    // 监控推流，超时未恢复时提示网络不佳
    public void createPushStreamMonitor() {
        if (pushMonitorSubscription != null && !pushMonitorSubscription.isDisposed()){
            pushMonitorSubscription.dispose();
        }
        // Checks once per second. Example: with PREF_PUSH_STREAM_TIMEOUT set to 10, a failure
        // recorded at t0 raises the dialog on the first tick after t0 + 10,000 ms, provided no
        // READY state has reset the time to 0 in between.
        pushMonitorSubscription = Observable.interval(1000L, 1000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                            if (pushStreamStartTime != 0L &&
                                    ((System.currentTimeMillis() - pushStreamStartTime) >
                                            (DLPreference.getInstance().getLong(DLPreference.PrefID.PREF_PUSH_STREAM_TIMEOUT)) * 1000L )) {
                                Logger.debug("RoomStreamingActivity","createPushStreamMonitor->showBadNetwork");
                                showBadNetworkDialog();
                            }
                        }
                        ,throwable -> Logger.error("RoomStreamingActivity",throwable.getMessage()));
    }

    public void stopPushMonitor() {
        if (pushMonitorSubscription != null && !pushMonitorSubscription.isDisposed()){
            pushMonitorSubscription.dispose();
        }
    }

    private void showBadNetworkDialog() {
        // Resets both stale-network signals even when the dialog is suppressed, so after a
        // suppressed attempt the timeout and heartbeat counts start over.
        pushStreamStartTime = 0L;
        heartBeatRecords.clear();
        if (badNetworkDialogShowing) {
            return;
        }

        // 限制弹窗频率
        if ((System.currentTimeMillis() - lastBadNetworkDialogTime) < (badNetworkDialogIntervalSec * 1000)) {
            return;
        }
        lastBadNetworkDialogTime = System.currentTimeMillis();

        badNetworkDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(CANNOT_PUSH_STREAM);
        builder.setCancelable(false);
        // On confirm: if PREF_PUSH_STREAM_EXIT is 1 the live ends. Otherwise streaming restarts
        // when a network is available; when none is, the failure time is re-armed so the monitor
        // fires again. The heartbeat and monitor that the dialog may have stopped are then
        // restarted.
        builder.setPositiveButton(SURE, (dialog, which) -> {
            dialog.dismiss();
            badNetworkDialogShowing = false;
            if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_PUSH_STREAM_EXIT) == 1) {
                endLive();
            } else {
                if (NetworkUtil.isNetworkConnected(RoomStreamingActivity.this)){
                    if (media != null){
                        media.handleMessage(BaseMedia.MediaMsg.MSG_START_STREAMING,null);
                    }

                } else {
                    pushStreamStartTime = System.currentTimeMillis();
                }

                startHeartBeat();
                createPushStreamMonitor();
            }
        });
        // In exit mode the socket and timers are released while the dialog is still open, so
        // nothing else can raise it or send to the server before the host confirms.
        if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_PUSH_STREAM_EXIT) == 1) {
            releaseResources();
        }
        builder.create().show();
    }

    @Override
    public void onNetworkConnected() {
        if (destroyed){
            return;
        }
        super.onNetworkConnected();
        Logger.debug("RoomStreamingActivity","onConnected, time:"+ pushStreamStartTime);
        // A non-zero failure time means the push is still broken, so the returning network
        // triggers a restart of streaming.
        if (pushStreamStartTime != 0L && media != null) {
            media.handleMessage(BaseMedia.MediaMsg.MSG_START_STREAMING,null);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        if (destroyed){
            return;
        }
        super.onNetworkDisconnected();
        Logger.debug("RoomStreamingActivity","onDisconnected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the handler of the most recent share so the platform SDK can
        // finish its flow.
        if (loginHandler != null){
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStateChanged(MediaState stateCode) {
        switch (stateCode) {
            case MEDIA_STREAM_STREAMING:
                // The first streaming state opens the socket with the token from room creation;
                // later streaming states reuse the existing connection.
                if (roomManager == null){
                    roomManager = new SocketManager(this);
                    String address = socketResult == null ? ApiConfig.sioServerUrl : socketResult.getAddress();
                    roomManager.connect(roomKey, address);
                }
                createPushStreamMonitor();
                break;
            case MEDIA_STREAM_READY:
                createPushStreamMonitor();
                pushStreamStartTime = 0L;                                   // 成功后重置推流时间
                break;
            case MEDIA_STREAM_SHUTDOWN:
            case MEDIA_STREAM_IOERROR:
            case MEDIA_STREAM_DISCONNECTED:
                // The loading overlay is shown only when no fragment, such as the end screen,
                // covers the room. Only the first failure time is recorded, so repeated errors do
                // not push the timeout further out.
                boolean keepPreview = isFragmentStackEmpty();
                if(keepPreview) {
                    EventBus.getDefault().post(new RoomEvent("room_loading_show", true));
                }
                if (pushStreamStartTime == 0L) {
                    pushStreamStartTime = System.currentTimeMillis();
                }
                break;
            case MEDIA_RTC_READY:
                Logger.debug("RoomStreamingActivity","media_rtc_ready");
                // Starts RTC once the media is ready, but only if startRtc has already set up both
                // the request and the RTC room.
                if (currentRtcResult != null && currentRequest != null && media != null){
                    Object[] objects = new Object[]{currentRtcResult.getRtcid(),currentRtcResult.getToken()};
                    media.handleMessage(BaseMedia.MediaMsg.MSG_START_RTC,objects);
                }
                break;
            case MEDIA_RTC_PUBLISH_SUCCESS:
                Logger.debug("RoomStreamingActivity","media_rtc_publish_success");
                UserInfo info = AccountManager.getInstance().getUserInfo();
                // Media publishing succeeded: the requester receives code 200 with the rtcid, and
                // the server is told that the link is live.
                if (roomManager !=null && !destroyed && currentRequest != null && currentRtcResult != null && info != null){
                    roomManager.sendRtcResponse(currentRequest.getLoginid(),currentRtcResult.getRtcid(),200);
                    LiveApi.getInstance().notifyRTC(info.getAccessToken(),currentRtcResult.getRtcid());
                }
                break;
            case MEDIA_RTC_LEAVE:
                Logger.debug("RoomStreamingActivity","media_rtc_leave");
                if (roomManager !=null && currentRequest != null){
                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (currentRequest !=null){
                                    ToastUtil.show(currentRequest.getType() == 1?R.string.rtc_fans_exit_video:R.string.rtc_fans_exit_audio,true);
                                    resetRtc();
                                    EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed",null));
                                }
                            });

                }
                break;
            case MEDIA_RTC_CONNECT_FAILED:
                Logger.debug("RoomStreamingActivity","media_rtc_connect_failed");
                if (roomManager !=null && currentRequest != null){
                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                ToastUtil.show(R.string.rtc_failed,true);
                                resetRtc();
                                EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed",null));
                            });
                }
                break;
            case MEDIA_START_RTC_FAILED:
                Logger.debug("RoomStreamingActivity","media_rtc_failed");
                // Unlike the other failure paths, this one does not call resetRtc: it drops the
                // link and clears currentRequest, but rtcToken is not cleared here.
                if (roomManager !=null && !destroyed && currentRequest != null && currentRtcResult != null){
                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                ToastUtil.show(R.string.rtc_failed,true);
                                EventBus.getDefault().post(new RoomEvent("room_rtc_connect_failed",null));
                                roomManager.sendRtcDisconnect();
                                currentRequest = null;
                            });
                }
                break;
        }
    }

    protected BaseLogin loginHandler;

    private void shareViaFacebook(String title, String subject, String imageUrl, String urlString) {
        // Facebook sharing is attempted only when the SDK's share dialog can show link content;
        // otherwise it is skipped, and loginHandler keeps its previous value.
        if(com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            loginHandler = new FacebookLogin(this, null);
            loginHandler.shareLink(title, imageUrl, subject, urlString);
        }
    }

    private void shareViaGoogle(String title, String subject, String imageUrl, String urlString) {
        // Each platform helper creates a new login handler, replacing the stored one, and passes
        // subject as the third shareLink argument after imageUrl.
        loginHandler = new GoogleLogin(this, null);
        loginHandler.shareLink(title, imageUrl, subject, urlString);
    }

    private void shareViaTwitter(String title, String subject, String imageUrl, String urlString) {
        loginHandler = new TwitterLogin(this, null);
        loginHandler.shareLink(title, imageUrl, subject, urlString);
    }

    private void shareViaLine(String title, String subject, String imageUrl, String urlString) {
        loginHandler = new LineLogin(this, null);
        loginHandler.shareLink(title, imageUrl, subject, urlString);
    }

    private void shareViaWechat(String title, String subject, String imageUrl, String urlString) {
        loginHandler = new WeChatLogin(this, null);
        loginHandler.shareLink(title, imageUrl, subject, urlString);
    }
}
