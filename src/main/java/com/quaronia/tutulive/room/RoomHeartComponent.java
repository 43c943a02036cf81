/*
 * Shows the floating-heart overlay in the room's bottom-right corner. attach inflates the layout,
 * binds mHeart and sizes it for the current orientation. Like events add a heart. A socket like
 * from the current user is skipped, so that user's own likes come only through room_user_self_zan.
 * Room events clear the hearts or show the heart view. After detach, mHeart is null and every
 * handler returns early.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.Zan;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomHeartComponent extends BaseRoomOverlay {
    @BindView(R.id.room_heart_view)
    HeartView mHeart;

    /**
     * Toolbar height in pixels, used as the portrait bottom margin so the hearts sit above the
     * toolbar.
     */
    @BindDimen(R.dimen.room_toolbar_height)
    int PORTRAIT_TOOLBAR_HEIGHT;

    @Override
    public void attach(Context context, RelativeLayout container, RoomOrientation orientation, boolean immersive) {
        super.attach(context, container, orientation, immersive);
        EventBus.getDefault().register(this);
        View root = LayoutInflater.from(context).inflate(R.layout.view_heart_component, container, true);
        ButterKnife.bind(this, root);
        mHeart.attach(context, container, orientation, immersive);
        setOrientation2(this.orientation);
    }

    /**
     * Sizes the view to 2/5 of the screen height and 1/4 of its width. For example, a 1920 by 1080
     * screen gives height 768 and width 270.
     */
    @Override
    protected void applyPortraitLayout() {
        if (contextRef.get() == null || mHeart == null) return;

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) mHeart.getLayoutParams();
        pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int screenHeight = ScreenUtils.getScreenHeight(contextRef.get());
        int screenWidth = ScreenUtils.getScreenWidth(contextRef.get());
        pl.height = screenHeight * 2 / 5;
        pl.width = screenWidth / 4;
        pl.bottomMargin = PORTRAIT_TOOLBAR_HEIGHT;
    }

    /**
     * Half the screen height and a quarter of its width; bottomMargin is left at whatever it held
     * before.
     */
    @Override
    protected void applyLandscapeLayout() {
        if (contextRef.get() == null || mHeart == null) return;

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) mHeart.getLayoutParams();
        pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int screenHeight = ScreenUtils.getScreenHeight(contextRef.get());
        int screenWidth = ScreenUtils.getScreenWidth(contextRef.get());
        pl.height = screenHeight / 2;
        pl.width = screenWidth / 4;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    /**
     * Nulling mHeart after detaching it makes every later event handler return early.
     */
    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        if (mHeart != null) {
            mHeart.detach();
            mHeart = null;
        }
    }

    /**
     * Clears hearts but stays registered, so events still reach the view.
     */
    @Override
    public void release() {
        if (mHeart != null) {
            mHeart.release();
        }
    }

    @Subscribe
    public void handleSocketEvent(SocketEvent socketEvent) {
        if (contextRef.get() == null || mHeart == null) {
            return;
        }
        switch (socketEvent.getName()) {
            case "socket_zan":
                Zan zan = (Zan) socketEvent.getData();
                // Compares the logged-in user's login id with the liker's id.
                if (AccountManager.getInstance().getUserInfo().getLoginId().equals(zan.getLoginid())) {
                    return;
                } else {
                    playZanAnimation();
                }
                break;
        }
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent roomEvent) {
        if (contextRef.get() == null || mHeart == null) {
            return;
        }
        switch (roomEvent.getName()) {
            case "room_fragment_clear":
                clearHearts();
                break;
            case "room_add_fragment":
                startHeartView();
                break;
            case "room_user_self_zan":
                playZanAnimation();
                break;
        }
    }

    private void clearHearts() {
        mHeart.release();
    }

    private void startHeartView() {
        mHeart.show();
    }

    private void playZanAnimation() {
        mHeart.addHeart();
    }

}
