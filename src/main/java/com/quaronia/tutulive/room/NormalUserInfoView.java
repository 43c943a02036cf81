/*
 * Renders the normal broadcaster overlay: host avatar, name, signed mark, coin total, audience
 * count and follow button. attach registers the view on EventBus and FollowManager and hands the
 * follow button and coin area to GuideManager slots; detach clears those slots and undoes both
 * registrations. Room events update widgets on the delivering thread, while follower and gift
 * socket events are moved to the main thread through a zero-delay RxJava timer. The record from
 * room_update_user drives follow toggling, the contributor rank and the profile tap.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.guide.GuideManager;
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
 * 普通主播房间信息布局
 */
public class NormalUserInfoView extends BaseRoomOverlay implements Observer {
    @BindView(R.id.room_user_avatar)
    SimpleDraweeView mUserAvatar;
    @BindView(R.id.room_username)
    TextView mUserName;
    @BindView(R.id.coin_num)
    TextView mCoinNum;
    @BindView(R.id.audience_num)
    TextView mAudienceNum;
    @BindView(R.id.add_follow)
    ImageView mFollow;
    @BindView(R.id.broadcaster_v)
    ImageView mVFlag;
    @BindView(R.id.coin_root)
    LinearLayout mCoinRoot;

    /**
     * Set only by room_update_user; update(), addFollow, clickCoin and clickAvatar read it.
     */
    private UserResult userInfo;

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, parentLayout, orientation, immersive);
        EventBus.getDefault().register(this);
        // With attachToRoot true, inflate returns parentLayout, so the overlay root is found by
        // id.
        View renderView = LayoutInflater.from(context).inflate(R.layout.view_normal_room_user_info, parentLayout, true);
        ButterKnife.bind(this, renderView);
        rootView = (ViewGroup) renderView.findViewById(R.id.info_root);
        FollowManager.getInstance().registerObserver(this);
        setOrientation2(this.orientation);
        // Registers the follow button and coin area in the room and gift slots that detach later
        // sets to null.
        GuideManager.getInstance().setRoomView(4, mFollow);
        GuideManager.getInstance().setGiftView(0, mCoinRoot);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Passes null to the same GuideManager slots and unregisters before removing the root; the
     * removal happens only while the context, parent and root exist.
     */
    @Override
    public void detach() {
        GuideManager.getInstance().setRoomView(4, null);
        GuideManager.getInstance().setGiftView(0, null);
        FollowManager.getInstance().unregisterObserver(this);
        EventBus.getDefault().unregister(this);
        if (contextRef.get() != null && parentLayout != null && rootView != null) {
            parentLayout.removeView(rootView);
            rootView = null;
        }
    }

    /**
     * Clears the guide's Current, blanks the name, resets coins to 0 and loads the default avatar
     * with an empty path; the audience count and follow button keep their state.
     */
    @Override
    public void release() {
        GuideManager.getInstance().setCurrent((Current) null);
        TextViewUtil.setTextOrEmpty(mUserName, "");
        TextViewUtil.setTextOrEmpty(mCoinNum, "0");
        DLImageLoader.loadDefaultAvatar(mUserAvatar, "");
    }

    /**
     * Nothing runs once the context is gone or after detach has nulled rootView.
     */
    @Subscribe
    public void handleRoomEvent(final RoomEvent roomEvent) {
        if (contextRef.get() == null || roomEvent == null || rootView == null) return;
        final String eventName = roomEvent.getName();
        switch (eventName) {
            case "room_update_audience_num":
                TextViewUtil.setTextOrEmpty(mAudienceNum, String.valueOf(roomEvent.getData()));
                break;
            case "room_update_user":
                UserResult userResult = (UserResult) roomEvent.getData();
                updateUserInfo(userResult);
                break;
            default:
                break;
        }
    }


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
                GiftModel gift = (GiftModel) socketEvent.getData();
                updateCoins(gift);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the gift's coin value as the new total; errors from the main-thread work are dropped,
     * while updateCurrent logs its errors.
     */
    private void updateCoins(final GiftModel giftModel) {
        //切到主线程更新界面
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                            TextViewUtil.setTextOrEmpty(mCoinNum, String.valueOf(giftModel.getCoins()));
                        },
                        t -> {

                        }
                );
    }

    /**
     * On the main thread, it hides the follow button when the room is immersive or already
     * followed (isFollow 1), sets the audience count, and hands Current to GuideManager, which
     * release resets with null.
     */
    private void updateCurrent(final Current current) {
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    boolean isFollow = current.getIsFollow() == 1 ? true : false;
                    mFollow.setVisibility(immersive || isFollow ? View.GONE : View.VISIBLE);
                    mAudienceNum.setText(String.valueOf(current.getTotal()));
                    GuideManager.getInstance().setCurrent(current);
                }, t -> Logger.error("NormalUserInfoView", t.getMessage()));
    }

    /**
     * Fills the host block on the delivering thread; revenue becomes the coin text, so num_revenue
     * 2400 shows "2400", and postInvalidate schedules a redraw of the coin container. The follow
     * button is not changed here.
     */
    private void updateUserInfo(UserResult userResult) {
        this.userInfo = userResult;
        boolean isVFlag = userResult == null || userResult.getIs_signed() != 1 ? false : true;
        mVFlag.setVisibility(isVFlag ? View.VISIBLE : View.GONE);
        TextViewUtil.setTextOrEmpty(mUserName, userResult.getLoginname());
        TextViewUtil.setTextOrEmpty(mCoinNum, String.valueOf(userResult.getNum_revenue()));
        mCoinRoot.postInvalidate();
        DLImageLoader.loadDefaultAvatar(mUserAvatar, userResult.getAvatar());
    }

    /**
     * Ignores states for other loginids or equal to the stored status; a change to 1 posts
     * room_user_follow with the loginid once per change before the button updates. userInfo must
     * already be set.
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
        if (status == 1) {
            //关注成功
            EventBus.getDefault().post(new RoomEvent("room_user_follow", userInfo.getLoginid()));
        }
        // For example, status 0 in a room that is not immersive shows the button, and status 1
        // hides it.
        if (immersive || status == 1) {
            mFollow.setVisibility(View.GONE);
        } else {
            mFollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped only for a non-broadcaster while isEnabled is true; it starts the follow animation,
     * hides the button when that ends, and toggles follow on userInfo right away.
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
        FollowManager.getInstance().toggleFollow(userInfo);
    }

    /**
     * Uses the same gate as addFollow; with a known loginid it posts the contributor rank request,
     * passing the id in a Bundle under login_id.
     */
    @OnClick(R.id.coin_root)
    public void clickCoin() {
        if (!RoomComponentRegistry.isBroadcaster && RoomComponentRegistry.isEnabled) {
            return;
        }

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLoginid())) {
            Bundle bundle = new Bundle();
            bundle.putString("login_id", userInfo.getLoginid());
            EventBus.getDefault().post(new RoomEvent("room_show_user_contributor_rank", bundle));
        }
    }

    /**
     * Uses the same gate; once a record exists it posts a profile request using the loginid stored
     * in that record.
     */
    @OnClick(R.id.room_user_avatar)
    public void clickAvatar() {
        if (!RoomComponentRegistry.isBroadcaster && RoomComponentRegistry.isEnabled) {
            return;
        }
        if (userInfo != null) {
            EventBus.getDefault().post(new RoomEvent("room_show_user_profile", userInfo.getLoginid()));
        }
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
