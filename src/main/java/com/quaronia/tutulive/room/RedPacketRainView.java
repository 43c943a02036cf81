/*
 * Runs a red-packet rain over the room. A socket event that passes the room-type filter shows a
 * full-screen layer and starts RxJava timers that spawn falling packet images, and tapping a
 * packet claims it. In dispatch mode (type 0 with a count) a claim calls the pay API. In rob mode
 * (nonzero type with an expiry) a claim posts an event, and the reply comes back as another socket
 * event. Won rewards are queued and shown one at a time in a scaling popup with a coin sound. The
 * rain ends once spawning is cancelled and no falling view remains, which hides the layer and
 * clears the shared enabled flag.
 */
package com.quaronia.tutulive.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.entity.RedPacketEntity;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.RedPacket;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.view.UnpackRedPacketDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketRainView extends BaseRoomOverlay implements Animator.AnimatorListener, View.OnClickListener, Animation.AnimationListener {

    /**
     * Screen and packet sizes in pixels, filled in attach. columnCount is how many packet-wide
     * columns fit in the rain area.
     */
    private int screenWidth, screenHeight, itemWidth, itemHeight;
    private int columnCount;
    /**
     * Both defaults are replaced in attach: 12000 and 600 ms in the special room, 8000 and 300 ms
     * otherwise.
     */
    private int fallDuration = 12000;
    private int spawnInterval = 600;

    private PopupWindow popup;
    private SoundPool soundPool;
    private int soundId;

    private String liveId;
    private String redPacketId;
    private int packetType;//red packet type 0:dispatch, other:rob
    private int packetCount;//packet count
    private long expireTime;//expire time.
    /**
     * FIFO of rewards waiting to be displayed. Index 0 is the reward currently in the popup, and
     * it is removed 1600 ms after its scale animation ends.
     */
    private List<RedPacketEntity> pendingPackets;
    private String rewardText;
    /**
     * Running fall animations, added in the same order as rootView's children so that
     * onAnimationEnd can remove both by one index.
     */
    private List<Animator> animators;

    private String diamondLabel;
    private String ticketLabel;

    /**
     * A null spawnDisposable is one of the two conditions for the rain to count as finished. A
     * non-null countdownDisposable means a rob window is still open.
     */
    private Disposable spawnDisposable, countdownDisposable;

    @Override
    public void attach(Context context, RelativeLayout relativeLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, relativeLayout, orientation, immersive);
        // Registered before any view exists, so socket and room events can arrive from this point
        // on.
        EventBus.getDefault().register(this);

        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.addView(rootView);

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        itemWidth = ScreenUtils.dp2px(context, 40);
        itemHeight = ScreenUtils.dp2px(context, 60);
        // Example: a 1080 px wide screen with 120 px packets gives 9 columns normally, or 4 in the
        // special room, which rains only over the right half.
        columnCount = (RoomComponentRegistry.isSpecialRoom ? screenWidth / 2 : screenWidth) / itemWidth;
        fallDuration = RoomComponentRegistry.isSpecialRoom ? 12000 : 8000;
        spawnInterval = RoomComponentRegistry.isSpecialRoom ? 600 : 300;

        // At most one stream plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
        soundId = soundPool.load(context, R.raw.coin_drop_sound, 1);
        pendingPackets = new ArrayList<>();
        animators = new ArrayList<>();
        UnpackRedPacketDialog content = new UnpackRedPacketDialog(contextRef.get());
        // Created non-focusable. startRain and checkRainFinished change its touchability later.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Stays hidden until a red-packet socket event passes the filter.
        rootView.setVisibility(View.GONE);

        diamondLabel = context.getString(R.string.diamond);
        ticketLabel = context.getString(R.string.ticket);
    }

    @Override
    public void detach() {
        // Done before the early return, so detach always stops event delivery even when the
        // context is gone.
        EventBus.getDefault().unregister(this);
        if (contextRef.get() == null || parentLayout == null) {
            return;
        }
        if (soundPool != null) {
            soundPool.unload(soundId);
            soundPool.release();
            soundPool = null;
        }
        if (popup != null) {
            popup = null;
        }
        // Timers are cancelled and animations ended before the root view is removed from the
        // parent.
        stopAll();
        if (rootView != null) {
            parentLayout.removeView(rootView);
            rootView = null;
        }
    }


    private void stopAll() {
        cancelSubscriptions();
        clearAnimations();
    }

    private void clearAnimations() {
        if (rootView != null) {
            // Listeners are removed before end() so that onAnimationEnd does not run for each set
            // and change animators while this loop iterates over it.
            for (Animator a : animators) {
                a.removeAllListeners();
                a.end();
            }
            animators.clear();
            rootView.removeAllViews();
            // Runs whenever a root view exists, so room_stop_red_packet is posted even when no
            // rain was active.
            resetState();
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void resetState() {
        rootView.setVisibility(View.GONE);
        // Counterpart of startRain: it announces the stop and clears the shared enabled flag that
        // startRain set.
        EventBus.getDefault().post(new RoomEvent("room_stop_red_packet", null));
        RoomComponentRegistry.isEnabled = false;
    }

    private void cancelSubscriptions(){
        // Disposes both timers and nulls them. A null spawnDisposable lets checkRainFinished end
        // the rain, and a null countdownDisposable makes later rob taps post nothing.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (spawnDisposable != null) {
            spawnDisposable.dispose();
            spawnDisposable = null;
        }
    }

    @Override
    public void release() {
        stopAll();
    }



    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    protected void applyLandscapeLayout() {

    }


    /**
     * Adds one packet image in a random column and starts its fall from just above the top edge
     * down to the screen height, lasting fallDuration.
     */
    private void spawnPacket(){
        if (rootView == null) {
            return;
        }
        ImageView captureImageView = new ImageView(contextRef.get());
        int x;
        Random random = new Random();
        if (RoomComponentRegistry.isSpecialRoom) {
            // In the special room the column offset starts at half the screen. For example, column
            // 2 with 120 px packets on a 1080 px screen starts at x = 780 and slides to -120 while
            // falling, moving leftward.
            x = random.nextInt(columnCount) * itemWidth + screenWidth / 2;
        } else {
            x = random.nextInt(columnCount) * itemWidth;
        }

        captureImageView.setOnClickListener(this);
        captureImageView.setImageResource(R.drawable.icon_red_bag);
        rootView.addView(captureImageView, itemWidth, itemHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationX;
        if (RoomComponentRegistry.isSpecialRoom) {
            translationX = ObjectAnimator.ofFloat(captureImageView, "translationX", x, -itemWidth);
        } else {
            // Equal start and end values keep the packet in its column while it falls.
            translationX = ObjectAnimator.ofFloat(captureImageView, "translationX", x, x);
        }
        ObjectAnimator translationY = ObjectAnimator.ofFloat(captureImageView, "translationY", -itemHeight, screenHeight);
        animatorSet.play(translationX).with(translationY);
        animatorSet.setDuration(fallDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        animatorSet.addListener(this);
        // The set is stored as the view's tag so that onClick can end it.
        captureImageView.setTag(animatorSet);
        // Set after setOnClickListener, which makes the view clickable, so that the broadcaster's
        // packets stay untappable.
        captureImageView.setClickable(!RoomComponentRegistry.isBroadcaster);
        animators.add(animatorSet);
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof AnimatorSet) {
            AnimatorSet set = (AnimatorSet) view.getTag();
            if (set.isRunning()) {
                // Ending a running set fires onAnimationEnd, which removes this view and its
                // animator and may finish the rain.
                set.end();
            }
        }
        view.setVisibility(View.GONE);
        grabPacket();
    }

    private void grabPacket() {
        // A tap while neither mode is active does nothing.
        if (isDispatchMode()) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if(userInfo == null){
                return;
            }
            // A successful result is copied field by field into a new entity and queued for
            // display. Errors are only logged.
            PayApiClient.getInstance().sendRedPacket(userInfo.getAccessToken(), liveId, redPacketId, new NetSubscriber<RedPacketEntity>() {
                @Override
                public void handleResult(RedPacketEntity redPacketResult) {
                    RedPacketEntity entity = new RedPacketEntity();
                    entity.setAvatar(redPacketResult.getAvatar());
                    entity.setCode(redPacketResult.getCode());
                    entity.setDiamonds(redPacketResult.getDiamonds());
                    entity.setLevel(redPacketResult.getLevel());
                    entity.setLoginid(redPacketResult.getLoginid());
                    entity.setLoginname(redPacketResult.getLoginname());
                    entity.setNum(redPacketResult.getNum());
                    entity.setSize(redPacketResult.getSize());
                    entity.setTickets(redPacketResult.getTickets());
                    entity.setType(redPacketResult.getType());
                    addPacket(entity);
                }

                @Override
                public void handleError(DLNetException e, ResultCallback resultCallback) {
                    Logger.error("RoomRedPacketRain", e.getErrorMsg());
                }


            });
        } else if (isRobMode()) {

            // Only while the rob countdown runs. The server's answer arrives as
            // socket_rob_red_packet_resp.
            if(countdownDisposable != null) {
                EventBus.getDefault().post(new RoomEvent("room_send_rob_redpacket", null));
            }
        }
    }

    private void addPacket(RedPacketEntity redPacketEntity) {
        pendingPackets.add(redPacketEntity);

        // The popup is only started when nothing is showing. Otherwise the popup's end callback
        // shows the next queued entry.
        if (!popup.isShowing()) {
            showPacket(pendingPackets.get(0));
        }
        // Type 2 rewards are shown as diamonds, so only other types update the stored ticket
        // balance and announce the change.
        if (redPacketEntity.getType() != 2) {

            addUserTickets(redPacketEntity.getTickets());

            EventBus.getDefault().post(new RoomEvent("room_user_tickets_changed", null));
        }

    }

    private void showPacket(RedPacketEntity redPacketEntity) {
        updateRewardText(redPacketEntity);
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
        showPopup();
    }

    private void updateRewardText(RedPacketEntity entity) {
        // Dispatch shows the bare size. In rob mode, type 1 shows the size with the ticket label
        // and type 2 shows num with the diamond label. Any other type keeps the previous text.
        if (isDispatchMode()) {
            rewardText = "+ " + entity.getSize();
        } else if (isRobMode()) {
            if (entity.getType() == 1) {
                rewardText = "+ " + entity.getSize() + ticketLabel;
            } else if (entity.getType() == 2) {
                rewardText = "+ " + entity.getNum() + " " + diamondLabel;
            }
        }
    }

    /**
     * The returned ticket value replaces the stored balance rather than being added to it.
     */
    private void addUserTickets(long tickets) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        userInfo.setTicket(tickets);
        AccountManager.getInstance().setUserInfo(userInfo);
    }

    private void showPopup() {
        // A reward that arrives while the popup is up stays in pendingPackets until the current
        // one is dequeued.
        if (popup == null || popup.isShowing()) {
            return;
        }

        UnpackRedPacketDialog pop = (UnpackRedPacketDialog) popup.getContentView();
        pop.showOpening();
        pop.showState(rewardText);
        // Shown centred over the parent layout, then scaled from 60% to full size around its
        // centre over 400 ms.
        popup.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        View view = pop.getRoot();
        view.startAnimation(createPopupAnimation());
    }

    private Animation createPopupAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                0.6f,
                1f,
                0.6f,
                1f,
                Animation.RELATIVE_TO_SELF,
                .5f,
                Animation.RELATIVE_TO_SELF,
                .5f
        );
        animation.setDuration(400);
        // The end of this animation drives onAnimationEnd(Animation), which advances the reward
        // queue.
        animation.setAnimationListener(this);
        return animation;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(SocketEvent event) {
        switch (event.getName()) {
            case "socket_dispatch_red_packet": {
                RedPacket redPacket = (RedPacket) event.getData();
                // The mode fields are overwritten before filtering, so even an ignored event
                // changes what isDispatchMode and isRobMode report.
                packetType = redPacket.getType();
                packetCount = redPacket.getNum();
                expireTime = redPacket.getExpireTime();

                // The special room accepts only dispatch packets with a nonzero count, and other
                // rooms accept only rob packets with a nonzero expiry. For example, type 1 with
                // expiry 10 starts a rain in a normal room and is ignored in the special room.
                if (RoomComponentRegistry.isSpecialRoom) {
                    if (packetType == 0 && packetCount == 0) {
                        return;
                    }
                    if (packetType != 0) {
                        return;
                    }
                } else {
                    if (packetType == 0) {
                        return;
                    }
                    if (expireTime == 0) {
                        return;
                    }
                }

                EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
                liveId = redPacket.getLiveid();
                redPacketId = redPacket.getRedpacketid();
                rootView.setVisibility(View.VISIBLE);
                startRain();
                break;
            }
            case "socket_red_packet_status": {
                RedPacket redPacket = (RedPacket) event.getData();
                packetType = redPacket.getType();
                packetCount = redPacket.getNum();
                expireTime = redPacket.getExpireTime();

                // Same filter as the dispatch case. A status event that passes it starts the rain
                // the same way.
                if (RoomComponentRegistry.isSpecialRoom) {
                    if (packetType == 0 && packetCount == 0) {
                        return;
                    }
                    if (packetType != 0) {
                        return;
                    }
                } else {
                    if (packetType == 0) {
                        return;
                    }
                    if (expireTime == 0) {
                        return;
                    }
                }

                EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
                liveId = redPacket.getLiveid();
                redPacketId = redPacket.getRedpacketid();
                rootView.setVisibility(View.VISIBLE);
                startRain();
                break;
            }
            case "socket_rob_red_packet_resp": {
                RedPacketEntity redPacketEntity = (RedPacketEntity) event.getData();
                // Only code 200 replies are queued, and other replies are dropped.
                if (redPacketEntity.getCode() == 200) {
                    addPacket(redPacketEntity);
                }
                break;
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        switch (event.getName()) {
            case "room_show_live_end":
                // The end of the live cancels the timers and clears any falling packets.
                stopAll();
                break;
        }
    }


    private void startRain() {
        // The popup ignores touches for the length of the rain. checkRainFinished turns touches
        // back on.
        setPopupFocusable(false);

        EventBus.getDefault().post(new RoomEvent("room_start_red_packet", null));
        RoomComponentRegistry.isEnabled = true;

        Random random = new Random();

        if (isRobMode()) {
            // The first tick (0) fires after one second, so cancelling at tick expireTime - 1 ends
            // the rob window after expireTime seconds. For example, expireTime 10 stops at tick 9,
            // ten seconds in. Cancelling stops spawning as well.
            countdownDisposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    if (expireTime - aLong - 1 == 0) {
                        cancelSubscriptions();
                    }
                }
            });
        }

        // The period is drawn once per rain, between spawnInterval and twice that value inclusive.
        // For example, 300 gives 300 to 600 ms. The first tick fires immediately.
        spawnDisposable = Observable.interval(0, random.nextInt(spawnInterval + 1) + spawnInterval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if (isDispatchMode()) {
                    // Dispatch spawns on ticks 0 to packetCount - 1 and cancels on tick
                    // packetCount. For example, a count of 5 spawns on ticks 0 to 4 and stops on
                    // tick 5. Rob mode spawns until the countdown cancels.
                    if (aLong == packetCount) {
                        cancelSubscriptions();
                    } else {
                        spawnPacket();
                    }
                } else if (isRobMode()) {
                    spawnPacket();
                }

            }
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each finished fall removes its view and animator at the shared index, then checks
        // whether the rain is over.
        if (rootView == null) {
            return;
        }
        int index = animators.indexOf(animation);
        rootView.removeViewAt(index);
        animators.remove(index);
        if (animation.getListeners() != null) {
            animation.removeAllListeners();
        }
        checkRainFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void setPopupFocusable(boolean isFocusable) {
        if (popup == null) {
            return;
        }
        popup.setTouchable(isFocusable);
        popup.setFocusable(isFocusable);
    }

    private void checkRainFinished() {

        // The rain is over only when spawning has stopped and no packet view remains. At that
        // point the popup takes touches again and the shared state is reset.
        if (spawnDisposable == null && rootView.getChildCount() == 0) {
            setPopupFocusable(true);
            resetState();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each reward stays up about two seconds: the 400 ms scale-in, then a 1600 ms delay before
        // the head is dequeued, the popup dismissed and the next queued reward shown.
        if (rootView == null) {
            return;
        }
        rootView.postDelayed(() -> {
            // The head is dropped even when the popup or sound pool has already been released.
            pendingPackets.remove(0);
            if (popup == null || soundPool == null) {
                return;
            }

            popup.dismiss();
            if (pendingPackets.size() > 0) {
                showPacket(pendingPackets.get(0));
            }
        }, 1600);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private boolean isDispatchMode() {
        // A type 0 packet with a count of 0 is in neither mode, and so is a rob packet whose
        // expiry is 0.
        return (this.packetType == 0 && packetCount > 0);
    }

    private boolean isRobMode() {
        return (this.packetType != 0 && expireTime > 0);
    }
}
