/*
 * Runs a floating portrait window for an RTC link request, driven by RoomEvents handled on the
 * main thread. Each show method sets requestState and chooses which child views are visible. The
 * request view includes a refuse button, the connecting view is guarded by a 30-second timeout,
 * and the audio view shows an icon. Touches on the audio view briefly reveal a close mask, which a
 * second, 3-second timer hides again. The refuse and cancel buttons hide the window and post
 * room_rtc_exit, and detach unregisters from the EventBus and disposes both timers.
 */
package com.quaronia.tutulive.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.StreamUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomRTCRequestComponent extends BaseRoomOverlay
        implements View.OnTouchListener {
    /**
     * These pixel sizes come from dimension resources and are filled in by ButterKnife.bind during
     * attach.
     */
    @BindDimen(R.dimen.rtc_window_corner)
    int CORNER;
    @BindDimen(R.dimen.room_chat_bottom)
    int PORTRAIT_BOTTOM;
    @BindView(R.id.user_cover)
    SimpleDraweeView mCover;
    @BindDimen(R.dimen.room_chat_list_height)
    int PORTRAIT_LIST_HEIGHT;
    @BindView(R.id.refuse)
    ImageView mRefuse;
    @BindView(R.id.link_avatar)
    SimpleDraweeView mLinkAvatar;
    @BindView(R.id.audience_req)
    TextView mRequestTip;
    @BindView(R.id.link_outline)
    ImageView mLinkOutline;
    @BindView(R.id.rtc_user_info)
    TextView mUserInfo;
    @BindView(R.id.link_avatar_img)
    ImageView mLinkImg;
    @BindView(R.id.view_close_root)
    View mCloseMask;
    /**
     * The pending 30-second connect timeout; startTimeoutTimer replaces it and cancelTimeoutTimer
     * disposes it.
     */
    private Disposable timeoutTimer;
    /**
     * The pending 3-second timer that hides the close mask; each touch in the audio state disposes
     * it and starts a new one.
     */
    private Disposable closeMaskTimer;

    private boolean isVideo;
    /**
     * Kept between events: showAudioWindow loads the cover from whatever avatar an earlier
     * request, connect or remote-audio event stored here.
     */
    private String avatarUrl;

    /**
     * Values set in this class: 0 hidden, 1 request shown, 2 connecting, 3 audio window, 4 after a
     * remote-audio event. The timeout acts only in state 2, and touches show the close mask only
     * in state 3.
     */
    private int requestState = 0;
    private String userInfo;

    @Override
    public void attach(Context context, RelativeLayout renderPanel,
                       RoomOrientation roomOrientation, boolean immersive) {
        super.attach(context, renderPanel, roomOrientation, immersive);
        EventBus.getDefault().register(this);
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        // With attachToRoot set to true, inflate returns parentLayout, so the window root is then
        // found inside it by id.
        View root = inflater.inflate(R.layout.view_rtc_request_window,
                parentLayout, true);
        rootView =  root.findViewById(R.id.rtc_root_window);

        // The listener sits on the window root, so onTouch sees touches that reach the root view.
        rootView.setOnTouchListener(this);
        ButterKnife.bind(this, root);
        setOrientation2(orientation);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void applyPortraitLayout() {
        if (contextRef == null || contextRef.get() == null  || rootView == null) {
            return;
        }
        // Worked example: a 1080-pixel-wide screen gives a 360 by 480 window, and the refuse
        // button, outline, avatar and icon each become 120 pixels square.
        Rect rect = computeWindowRect();
        rootView.getLayoutParams().width = rect.width();
        rootView.getLayoutParams().height = rect.height();

        mCover.getLayoutParams().width = rect.width();
        mCover.getLayoutParams().height = rect.height();

        mRefuse.getLayoutParams().width = rect.width() / 3;
        mRefuse.getLayoutParams().height = rect.width() / 3;

        mLinkOutline.getLayoutParams().width = rect.width() / 3;
        mLinkOutline.getLayoutParams().height = rect.width() / 3;

        mLinkAvatar.getLayoutParams().width = rect.width() / 3;
        mLinkAvatar.getLayoutParams().height = rect.width() / 3;

        mLinkImg.getLayoutParams().width = rect.width() / 3;
        mLinkImg.getLayoutParams().height = rect.width() / 3;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView
                .getLayoutParams();
        // The cast requires contextRef to hold an Activity; any other Context makes it throw.
        Window window = ((Activity) contextRef.get()).getWindow();
        int encodeWidth = StreamUtil.getEncodeSize(
                AppConfigManager.getInstance().getLiveQuality().getHighQuality()).getWidth();
        // Uses the same scaling as the remote-info overlay, plus 2 dp. With an encode width of 720
        // and 1860 visible pixels, this gives 144 * 1860 / 720 = 372 pixels plus 2 dp.
        params.bottomMargin = (int) (
                ((float) (encodeWidth / 5)) * ((float) (ScreenUtils.getScreenHeight(contextRef.get())
                        - ViewUtils.getStatusBarHeight(window))) / (float) encodeWidth) +
                ScreenUtils.dp2px(contextRef.get(),2);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);

        // Disposing both timers stops their callbacks from changing views after the overlay is
        // detached.
        cancelTimeoutTimer();
        resetCloseMask();
    }

    @Override
    public void release() {
        if (contextRef == null || contextRef.get() == null || rootView == null) {
            return;
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * The window is laid out only for portrait; in landscape it is hidden.
     */
    @Override
    protected void applyLandscapeLayout() {
        if (contextRef == null || contextRef.get() == null || rootView == null) {
            return;
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Returns a rect at the origin, so only its size matters. The width is a third of the screen
     * width and the height is width / 0.75, which gives a 3:4 portrait window.
     */
    private Rect computeWindowRect() {
        int sw = ScreenUtils.getScreenWidth(contextRef.get());
        int w = sw / 3;
        float ratio = 0.75f;
        int h = (int) (w / ratio);
        int m = 0;
        Rect r = new Rect(m, m, w + m, h + m);
        return r;
    }

    /**
     * 处理房间事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(final RoomEvent event) {
        if (contextRef == null || contextRef.get() == null || rootView == null) {
            return;
        }
        // The event data must be a Bundle for the request, connect and remote-audio events and a
        // String for the audio event; otherwise the cast throws ClassCastException.
        switch (event.getName()) {
            case "room_show_rtc_req_window":
                showReqWindow((Bundle) event.getData());
                break;
            case "room_show_rtc_connect_window":
                showConnectWindow((Bundle) event.getData());
                break;
            case "room_show_rtc_audio_window":
                showAudioWindow((String) event.getData());
                break;
            case "room_show_rtc_remote_audio":
                // showRemoteAudio ends in showAudioWindow, which sets state 3. Overwriting it with
                // 4 afterwards means touches in this mode do not raise the close mask.
                showRemoteAudio((Bundle) event.getData());
                resetCloseMask();
                requestState = 4;
                break;
            // All three events share the same teardown.
            case "room_rtc_user_leave":
            case "room_hide_rtc_window":
            case "room_rtc_connect_failed":
                hideWindow();
                break;
            default:
                break;
        }
    }

    private void showRemoteAudio(Bundle bundle) {
        Logger.debug("RoomRTCRequestComponent", "handleShowRemoteAudio");
        // The avatar is stored before showAudioWindow runs, because that method loads the cover
        // from this field.
        String name = bundle.getString("user_name");
        avatarUrl = bundle.getString("avatar");
        showAudioWindow(name);
    }

    private void hideWindow() {
        Logger.debug("RoomRTCRequestComponent", "hideWindow");
        // Only the timeout timer is cancelled here; a running close-mask timer still hides the
        // mask when it fires.
        cancelTimeoutTimer();
        mLinkOutline.clearAnimation();
        rootView.setVisibility(View.GONE);
        requestState = 0;
    }

    private void showConnectWindow(Bundle bundle) {
        Logger.debug("RoomRTCRequestComponent", "handleShowConnectWindow");
        // Starting the timeout first means every connect event restarts the 30-second countdown.
        startTimeoutTimer();
        requestState = 2;
        rootView.setVisibility(View.VISIBLE);
        mLinkOutline.setVisibility(View.GONE);
        mRequestTip.setVisibility(View.VISIBLE);
        mCloseMask.setVisibility(View.GONE);
        mRefuse.setVisibility(View.GONE);
        mLinkAvatar.setVisibility(View.GONE);
        mLinkImg.setVisibility(View.GONE);
        TextViewUtil.setTextFromRes(mRequestTip, R.string.connecting);
        avatarUrl = bundle
                .getString("avatar");
        userInfo =
                bundle.getString("rtc_req_info");
        TextViewUtil.setTextOrEmpty(mUserInfo, userInfo);
        DLImageLoader.loadAvatarWithCorners(mCover,
                avatarUrl, 0f,0f,0f,0f, true, true);
    }

    private void showReqWindow(Bundle bundle) {
        Logger.debug("RoomRTCRequestComponent", "handleShowReqWindow");
        // Cancelling here stops a pending connect timeout from hiding the new request window.
        cancelTimeoutTimer();
        requestState = 1;
        mLinkOutline.setVisibility(View.VISIBLE);
        mRequestTip.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
        mLinkAvatar.setVisibility(View.VISIBLE);
        mLinkImg.setVisibility(View.GONE);
        mCloseMask.setVisibility(View.GONE);
        mRefuse.setVisibility(View.VISIBLE);
        // getBoolean returns false when the key is absent, so a Bundle without it shows the audio
        // request text.
        isVideo = bundle.getBoolean("is_rtc_video");
        avatarUrl = bundle
                .getString("avatar");
        DLImageLoader.loadAvatarWithCorners(mCover,
                avatarUrl, 0f,0f,0f,0f, true, true);
        DLImageLoader.loadDefaultAvatar(mLinkAvatar, avatarUrl);

        if (isVideo) {
            TextViewUtil.setTextFromRes(mRequestTip, R.string.rtc_req_video);
        } else {
            TextViewUtil.setTextFromRes(mRequestTip, R.string.rtc_req_audio);
        }
        userInfo =
                bundle.getString("rtc_req_info");
        TextViewUtil.setTextOrEmpty(mUserInfo, userInfo);
    }

    private void showAudioWindow(String userName) {
        Logger.debug("RoomRTCRequestComponent", "handleShowAudioWindow");
        // Moving to state 3 also ends any connect timeout, so the audio view is not hidden after
        // 30 seconds.
        cancelTimeoutTimer();
        requestState = 3;
        rootView.setVisibility(View.VISIBLE);
        mLinkAvatar.setVisibility(View.GONE);
        mLinkImg.setVisibility(View.VISIBLE);
        mLinkImg.setImageResource(R.drawable.icon_rtc_audio);
        mLinkOutline.setVisibility(View.GONE);
        mRefuse.setVisibility(View.GONE);
        mRequestTip.setVisibility(View.GONE);
        mCloseMask.setVisibility(View.GONE);
        DLImageLoader.loadAvatarWithCorners(mCover,
                avatarUrl, 0f,0f,0f,0f, false, true);
        userInfo = userName;
        TextViewUtil.setTextOrEmpty(mUserInfo, userInfo);
        mLinkOutline.clearAnimation();
    }

    /**
     * 取消请求
     */
    @OnClick({R.id.refuse, R.id.cancel_req})
    public void cancelReq(View view) {
        // requestState is left unchanged; a pending timeout then finds the window not visible and
        // does nothing.
        rootView.setVisibility(View.GONE);
        EventBus.getDefault().post(
                new RoomEvent("room_rtc_exit", null));

        // Only the cancel_req button also clears the close mask and its timer; the refuse button
        // leaves them as they are.
        if (view.getId() == R.id.cancel_req) {
            resetCloseMask();
        }
    }

    private void cancelTimeoutTimer() {
        if (this.timeoutTimer != null && !this.timeoutTimer.isDisposed()) {
            this.timeoutTimer.dispose();
            this.timeoutTimer = null;
        }
    }

    private void startTimeoutTimer() {
        // Cancelling first keeps at most one timeout pending.
        cancelTimeoutTimer();
        this.timeoutTimer = Observable.timer(30000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Both conditions must still hold after 30 seconds: the window is still
                        // connecting and has not been hidden by a cancel or another event. The
                        // host-timeout event is posted only when the immersive flag is set.
                        if (requestState == 2 && rootView.getVisibility() == View.VISIBLE) {
                            Logger.debug("RoomRTCRequestComponent", "time out");
                            hideWindow();
                            if (immersive) {
                                EventBus.getDefault().post(new RoomEvent(
                                        "room_rtc_host_timeout", null));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (requestState == 3) {
            showCloseMaskTemporarily();
        }
        // Returning false leaves the touch unconsumed by this listener, so normal view handling
        // continues.
        return false;
    }

    /**
     * Also called on its own to hide the mask at once and stop its pending timer.
     */
    private void resetCloseMask() {
        if (closeMaskTimer != null && !closeMaskTimer.isDisposed()) {
            closeMaskTimer.dispose();
            closeMaskTimer = null;
        }
        mCloseMask.setVisibility(View.GONE);
    }

    private void showCloseMaskTemporarily() {
        // Resetting first means each touch restarts the 3-second countdown instead of stacking
        // timers.
        resetCloseMask();
        mCloseMask.setVisibility(View.VISIBLE);
        closeMaskTimer = Observable.timer(3000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        resetCloseMask();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

}
