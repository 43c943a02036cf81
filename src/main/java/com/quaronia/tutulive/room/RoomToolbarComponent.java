/*
 * Wraps one room toolbar, chosen at attach time, and controls when it is shown. The toolbar may
 * appear only after the socket connects: that event sets toolbarShown and schedules showToolbar on
 * the main thread, and later room_show_toolbar events reshow it. Room events that open input,
 * panels, sharing, recording controls or the live-end screen hide it, and room_show_start_live
 * toggles it directly. Orientation changes, touches, detach and release are passed on to the
 * toolbar.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.AnimationUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomToolbarComponent extends BaseRoomOverlay {
    private RoomToolbar toolbar;
    private boolean toolbarShown = false;
    private boolean inputActive = false;


    public RoomToolbarComponent() {
    }

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isBroadcaster) {
        super.attach(context, parentLayout, orientation, isBroadcaster);
        EventBus.getDefault().register(this);

        // A non-immersive overlay gets the NiceTV toolbar in room type 3 or 2 and the audience
        // toolbar otherwise, while an immersive one gets the broadcaster toolbar. initComponents
        // sets these statics before this attach runs.
        if (!this.immersive) {
            if (RoomComponentRegistry.isSpecialRoom || (RoomComponentRegistry.roomType == 2)) {
                toolbar = new RoomNiceTVToolbar();
            } else {
                toolbar = new RoomAudienceToolbar();
            }
        } else {
            toolbar = new RoomBroadcasterToolbar();
        }

        toolbar.attach(context, parentLayout, orientation, isBroadcaster);
    }

    @Override
    protected void applyPortraitLayout() {
        if (toolbar == null) return;
        toolbar.setOrientation2(RoomOrientation.PORTRAIT);
    }

    @Override
    protected void applyLandscapeLayout() {
        if (toolbar == null) return;
        toolbar.setOrientation2(RoomOrientation.LANDSCAPE);
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void detach() {
        // Unregistering comes before the early return, so the subscription is dropped even when
        // the context is gone.
        EventBus.getDefault().unregister(this);
        if (contextRef.get() == null || toolbar == null) return;
        // Resetting the flag keeps a later room_show_toolbar from reshowing a detached toolbar.
        toolbarShown = false;
        toolbar.detach();
    }

    @Override
    public void release() {
        if (contextRef.get() == null || toolbar == null) return;
        toolbarShown = false;
        // Hidden before release, so any room guide is dismissed and the layout is updated first.
        hideToolbar();
        toolbar.release();
    }

    @Override
    public boolean isToolbarVisible() {
        return contextRef.get() != null
                && toolbar != null
                && toolbar.isToolbarVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        if (contextRef.get() == null || event == null) {
            return;
        }
        switch (event.getName()) {
            case "room_start_red_packet":
            case "room_swipe_open":
            case "room_add_fragment":
            case "room_type_changed":
                // These cases only set or clear inputActive; the toolbar's visibility does not
                // change here.
                inputActive = true;
                break;
            case "room_swipe_close":
            case "room_stop_red_packet":
            case "room_fragment_clear":
                inputActive = false;
                break;
            case "room_show_input":
            case "room_show_emoticon":
            case "room_gift_panel_show":
            case "room_share_show":
            case "room_show_rec_control_bar":
            case "room_show_live_end":
                hideToolbar();
                break;
            case "room_show_start_live":
                // The data is unboxed to boolean, so it must be a non-null Boolean. This path sets
                // visibility directly and skips the guide dismissal and layout update done by
                // hideToolbar.
                boolean show = (boolean) event.getData();
                if (show) {
                    toolbar.getView().setVisibility(View.GONE);
                } else {
                    toolbar.getView().setVisibility(View.VISIBLE);
                    if (toolbar instanceof RoomBroadcasterToolbar) {
                        RoomBroadcasterToolbar roomBroadcasterToolbar = (RoomBroadcasterToolbar) toolbar;
                        // The setting guide is offered only on the broadcaster toolbar, and only
                        // when the guide manager allows the sticker guide.
                        if (GuideManager.getInstance().canShowStickerGuide()) {
                            roomBroadcasterToolbar.showSettingGuide();
                        }
                    }
                }
                break;
            case "room_show_toolbar":
                showToolbar();
                break;
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread; scheduleToolbarShow moves the
     * actual show onto the main thread.
     */
    @Subscribe
    public void handleSocketEvent(SocketEvent event) {
        if (contextRef.get() == null || toolbar == null) {
            return;
        }
        switch (event.getName()) {
            case "socket_connect_success":
                scheduleToolbarShow();
                break;
        }
    }

    // Shows the toolbar on the main thread once the socket is connected
    private void scheduleToolbarShow() {
        toolbarShown = true;
        // A zero-delay timer on the main-thread scheduler runs showToolbar on a later main-loop
        // pass; errors are only logged.
        Observable.timer(0L,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe(aLong -> showToolbar(),
                        throwable -> Logger.error("RoomToolbarComponent", throwable.getMessage()));
    }

    private void hideToolbar() {
        // Does nothing when the view is already GONE, so repeated hide events do not dismiss
        // guides or update the layout again.
        if (toolbar != null
                && toolbar.getView() != null
                && toolbar.getView().getVisibility() != View.GONE) {
            GuideManager.getInstance().dismissRoomGuide();
            toolbar.getView().setVisibility(View.GONE);
            toolbar.updateLayout();
        }
    }

    private void showToolbar() {
        // Requires toolbarShown, so a show request before the socket connects does nothing, and a
        // view that is already VISIBLE is skipped.
        if (toolbar != null
                && toolbar.getView() != null
                && toolbarShown
                && toolbar.getView().getVisibility() != View.VISIBLE) {
            AnimationUtil.startAnimation(toolbar.getView(), R.anim.anim_room_toolbar_show, 0L, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The component may be released while the animation runs, so the state is
                    // checked again before the view is touched.
                    if (contextRef.get() == null || toolbar == null || toolbar.getView() == null)
                        return;
                    // Visibility becomes VISIBLE only when the show animation ends.
                    toolbar.getView().setVisibility(View.VISIBLE);
                    // Room guides are offered only on the audience toolbar.
                    if (toolbar instanceof RoomAudienceToolbar && GuideManager.getInstance().canShowRoomGuide()) {
                        GuideManager.getInstance().showRoomGuides();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        // Touches go entirely to the toolbar when one exists; the base handling is used only when
        // there is no toolbar.
        if (toolbar != null) {
            return toolbar.onTouchEvent(event);
        }
        return super.dispatchTouch(event);
    }
}
