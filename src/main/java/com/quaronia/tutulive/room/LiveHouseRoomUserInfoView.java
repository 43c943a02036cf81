/*
 * Renders the live-house overlay, which has a room header (logo, name, audience count) and a
 * current-host block (avatar, name, coin count, signed mark, follow button) inflated into the
 * parent layout. attach registers the view with EventBus and with the FollowManager observer list,
 * and detach undoes both before removing the root view, so the two calls must be paired. Room
 * events update widgets on the thread that delivers them. Socket events are posted to the Android
 * main thread through a zero-delay RxJava timer. The latest loginids and the user record are kept
 * in fields so that later taps can post profile requests and follow toggles.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.LiveHouseAudience;
import com.quaronia.tutulive.entity.LiveNewHost;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.TextViewUtil;



import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播间用户信息布局
 */
public class LiveHouseRoomUserInfoView extends BaseRoomOverlay implements Observer {
    @BindView(R.id.music_room_icon)
    SimpleDraweeView mRoomIcon;//房间头像
    @BindView(R.id.music_room_name)
    TextView mRoomName;//房间名字
    @BindView(R.id.music_room_audience)
    TextView mRoomAudience;//房间观众数
    @BindView(R.id.room_user_avatar)
    SimpleDraweeView mHostAvatar;//主播头像
    @BindView(R.id.room_username)
    TextView mHostName;//主播昵称
    @BindView(R.id.coin_num)
    TextView mHostCoinNum;//主播收到的金币数
    @BindView(R.id.add_follow)
    ImageView mFollow;//关注

    @BindView(R.id.broadcaster_v)
    ImageView mVFlag;//v标志
    /**
     * Last record from a room_update_user event; addFollow toggles on it, and update() compares
     * against it and writes the new follow status back into it.
     */
    private UserResult userInfo;
    /**
     * Set by both the audience event and the new-host event; clickAvatar posts it as the profile
     * to open.
     */
    private String userLoginId;//当前主播loginId
    /**
     * Set only by the audience socket event; clickLiveHouse posts it when the room header is
     * tapped.
     */
    private String liveHouseLoginId;//livehouse loginId

    /**
     * Container of the host block; it is hidden on live-house exit or when the audience event
     * reports no host, and shown again by a new-host event.
     */
    @BindView(R.id.livehouse_user_root)
    RelativeLayout mUserRoot;

    /**
     * Runs the base attach first, then binds widgets before any handler can touch them; the follow
     * button starts hidden until an event decides its state.
     */
    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, parentLayout, orientation, immersive);
        EventBus.getDefault().register(this);
        // With attachToRoot true, inflate returns parentLayout itself, so the overlay root has to
        // be looked up by id two lines below.
        View renderView = LayoutInflater.from(context).inflate(R.layout.view_music_room_user_info, parentLayout, true);
        ButterKnife.bind(this, renderView);
        // rootView is what detach removes, and the event handlers check it for null before
        // touching widgets.
        rootView = (ViewGroup) renderView.findViewById(R.id.info_root);
        FollowManager.getInstance().registerObserver(this);
        setOrientation2(this.orientation);
        mFollow.setVisibility(View.GONE);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Unregisters from FollowManager and EventBus before removing the root, then nulls rootView so
     * any late event fails the handlers' guard; removal happens only while the context, parent and
     * root all exist.
     */
    @Override
    public void detach() {
        FollowManager.getInstance().unregisterObserver(this);
        EventBus.getDefault().unregister(this);
        if (contextRef.get() != null && parentLayout != null && rootView != null) {
            parentLayout.removeView(rootView);
            rootView = null;
        }
    }

    /**
     * Resets only text: counts go to 0 and names to blank, while images, visibility and stored
     * loginids are kept.
     */
    @Override
    public void release() {
        TextViewUtil.setTextOrEmpty(mRoomAudience, "0");
        TextViewUtil.setTextOrEmpty(mRoomName, "");
        TextViewUtil.setTextOrEmpty(mHostName, "");
        TextViewUtil.setTextOrEmpty(mHostCoinNum, "0");
    }

    /**
     * Drops events once the context is gone or after detach nulled rootView. The audience count is
     * the payload passed through String.valueOf, so an Integer 12 shows "12".
     */
    @Subscribe
    public void handleRoomEvent(final RoomEvent roomEvent) {
        if (contextRef.get() == null || roomEvent == null || rootView == null) return;
        final String eventName = roomEvent.getName();
        switch (eventName) {
            case "room_update_audience_num":
                TextViewUtil.setTextOrEmpty(mRoomAudience, String.valueOf(roomEvent.getData()));
                break;
            case "room_update_user":
                // The payload must be a UserResult; any other type throws ClassCastException here.
                final UserResult userResult = (UserResult) roomEvent.getData();
                updateUserInfo(userResult);
                break;
            default:
                break;
        }
    }


    /**
     * Uses the same guard as handleRoomEvent; each case casts the payload to the type its event
     * name carries and hands it to a method that moves the widget work to the main thread.
     */
    @Subscribe
    public void handleSocketEvent(final SocketEvent socketEvent) {
        if (contextRef.get() == null || socketEvent == null || rootView == null) return;
        final String eventName = socketEvent.getName();
        switch (eventName) {
            case "socket_init_followers":
                Current current = (Current) socketEvent.getData();
                updateCurrent(current);
                break;
            case "socket_send_gift":
                GiftModel giftModel = (GiftModel) socketEvent.getData();
                updateCoins(giftModel);
                break;
            case "socket_live_house_audience":
                LiveHouseAudience audience = (LiveHouseAudience) socketEvent.getData();
                showLiveHouseAudience(audience);
                break;
            case "socket_house_new_host":
                LiveNewHost host = (LiveNewHost) socketEvent.getData();
                showNewHost(host);
                break;
            case "socket_live_house_exit":
                hideUserRoot();
                break;
            default:
                break;
        }
    }

    /**
     * A zero-millisecond timer on AndroidSchedulers.mainThread() runs the lambda on the UI thread;
     * errors are logged, not rethrown.
     */
    private void hideUserRoot() {
        //切到主线程更新界面
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    mUserRoot.setVisibility(View.GONE);
                }, t -> Logger.error("LiveHouseRoomUserInfoView", t.getMessage()));
    }

    /**
     * Stores the new host's loginid at once so clickAvatar opens that host's profile, then on the
     * main thread shows the host block and fills it; the room header and liveHouseLoginId are left
     * untouched.
     */
    private void showNewHost(final LiveNewHost host) {
        userLoginId = host.getLoginid();
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    mUserRoot.setVisibility(View.VISIBLE);
                    DLImageLoader.loadDefaultAvatar(mHostAvatar, host.getAvatar());
                    TextViewUtil.setTextOrEmpty(mHostName, host.getLoginname());
                    TextViewUtil.setTextOrEmpty(mHostCoinNum, String.valueOf(host.getNum_revenue()));
                    // is_signed equal to 1 shows the V mark; any other value hides it.
                    mVFlag.setVisibility(host.getIs_signed() == 1 ? View.VISIBLE : View.GONE);
                }, t -> Logger.error("LiveHouseRoomUserInfoView", t.getMessage()));
    }

    //展示livehouse观众信息，当前主播信息
    private void showLiveHouseAudience(final LiveHouseAudience audience) {
        // Both loginids are stored before the main-thread hop, so the click handlers see them even
        // before the posted work runs.
        liveHouseLoginId = audience.getLiveloginid();
        userLoginId = audience.getLoginid();
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Checked again because this lambda runs later than the event guard.
                    if (contextRef.get() == null) return;
                    // A value of 0 hides the host block; any other value leaves its visibility as
                    // it was, while the host fields below are filled either way.
                    if (audience.getIs_hosting() == 0) {
                        mUserRoot.setVisibility(View.GONE);
                    }
                    TextViewUtil.setTextOrEmpty(mRoomName, audience.getLivename());
                    // The null is cast so that the call resolves to the overload taking an
                    // ImageOption.
                    DLImageLoader.setImageWithOption(mRoomIcon, audience.getLivelogo(), (DLImageLoader.ImageOption) null);
                    TextViewUtil.setTextOrEmpty(mRoomAudience, String.valueOf(audience.getTotal()));

                    DLImageLoader.loadDefaultAvatar(mHostAvatar, audience.getAvatar());
                    TextViewUtil.setTextOrEmpty(mHostName, audience.getLoginname());
                    TextViewUtil.setTextOrEmpty(mHostCoinNum, String.valueOf(audience.getNum_revenue()));
                    mVFlag.setVisibility(audience.getIs_signed() == 1 ? View.VISIBLE : View.GONE);
                }, t -> Logger.error("LiveHouseRoomUserInfoView", t.getMessage()));
    }

    /**
     * Replaces the coin text with the gift's coin value rather than adding to it; a gift carrying
     * 1500 shows "1500".
     */
    private void updateCoins(final GiftModel giftModel) {
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    TextViewUtil.setTextOrEmpty(mHostCoinNum, String.valueOf(giftModel.getCoins()));
                }, t -> Logger.error("LiveHouseRoomUserInfoView", t.getMessage()));
    }

    /**
     * On the main thread, the follow button shows only when the room is not immersive and isFollow
     * is not 1, so isFollow 0 gives VISIBLE and isFollow 1 gives GONE; the audience count is
     * overwritten with the total.
     */
    private void updateCurrent(final Current current) {
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    boolean isFollow = current.getIsFollow() == 1 ? true : false;
                    mFollow.setVisibility(immersive || isFollow ? View.GONE : View.VISIBLE);
                    TextViewUtil.setTextOrEmpty(mRoomAudience, String.valueOf(current.getTotal()));
                }, t -> Logger.error("LiveHouseRoomUserInfoView", t.getMessage()));
    }

    /**
     * Stores the record for update() and addFollow, then fills the room header (not the host
     * block) from it; here the follow button depends only on isfollow, without the immersive check
     * used in updateCurrent and update().
     */
    private void updateUserInfo(final UserResult userResult) {
        this.userInfo = userResult;
        // True only for a non-null record whose is_signed is 1.
        boolean isVFlag = userResult == null || userResult.getIs_signed() != 1 ? false : true;
        mVFlag.setVisibility(isVFlag ? View.VISIBLE : View.GONE);
        TextViewUtil.setTextOrEmpty(mRoomName, userResult.getLoginname());
        DLImageLoader.setImageWithOption(mRoomIcon, userResult.getAvatar(), (DLImageLoader.ImageOption) null);
        if (userResult.getIsfollow() == 1) {
            mFollow.setVisibility(View.GONE);
        } else {
            mFollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FollowManager callback. It ignores states for another loginid or equal to the stored status,
     * so repeated notifications change nothing; otherwise it stores the status and shows the
     * button only when not immersive and status is not 1. userInfo must be set by room_update_user
     * before any state arrives.
     */
    @Override
    public void update(Observable o, Object arg) {
        FollowState followState = (FollowState) arg;
        if (followState == null || !userInfo.getLoginid().equals(followState.getLoginid())) {
            return;
        }
        final int status = followState.getIsfollow();
        if (status == userInfo.getIsfollow()) {
            return;
        }
        userInfo.setIsfollow(status);
        mFollow.setVisibility(immersive || status == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Ignored while RoomComponentRegistry.isEnabled is true; otherwise it posts a profile request
     * for the current host, once a loginid has been received.
     */
    @OnClick(R.id.room_user_avatar)
    public void clickAvatar() {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        if (!TextUtils.isEmpty(userLoginId))
            EventBus.getDefault().post(new RoomEvent("room_show_user_profile", userLoginId));
    }


    /**
     * Tapping the room name, icon or audience count opens the live house's own profile, using the
     * loginid from the audience event.
     */
    @OnClick({R.id.music_room_name, R.id.music_room_icon, R.id.music_room_audience})
    public void clickLiveHouse() {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        if (!TextUtils.isEmpty(liveHouseLoginId)) {
            EventBus.getDefault().post(new RoomEvent("room_show_user_profile", liveHouseLoginId));
        }
    }

    /**
     * Returns early only when isEnabled is true and isBroadcaster is false; the button animates
     * and hides when the animation ends, while the toggle is requested immediately.
     */
    @OnClick(R.id.add_follow)
    public void addFollow() {
        if (!RoomComponentRegistry.isBroadcaster && RoomComponentRegistry.isEnabled) {
            return;
        }
        AnimationUtil.startAnimation(mFollow, R.anim.anim_room_add_follow, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFollow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Toggles on the room_update_user record, not on the host received from socket events.
        FollowManager.getInstance().toggleFollow(userInfo);
    }


    /**
     * Both orientation hooks do nothing in this view.
     */
    @Override
    protected void applyLandscapeLayout() {

    }

    @Override
    protected void applyPortraitLayout() {

    }
}
