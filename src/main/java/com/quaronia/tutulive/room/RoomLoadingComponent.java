/*
 * Shows a full-width loading overlay whose two images play a left and a right animation. The
 * overlay turns on and off in response to a "room_loading_show" RoomEvent that carries a Boolean.
 * attach inflates, binds and hides the overlay, then calls setOrientation2 with the current
 * orientation. The portrait and landscape layout methods size the root and both images to the
 * screen width and the matching height, and reload both animations. Showing starts the animations
 * on the two images, and hiding clears them.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.event.RoomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动直播间加载动画层
 */

public class RoomLoadingComponent extends BaseRoomOverlay {
    @BindView(R.id.loading_1)
    ImageView mLoadingImage1;
    @BindView(R.id.loading_2)
    ImageView mLoadingImage2;
    /**
     * Heights in whole pixels, read from dimension resources when the views are bound.
     */
    @BindDimen(R.dimen.room_loading_height)
    int PORTRAIT_HEIGHT;
    @BindDimen(R.dimen.room_loading_height_land)
    int LAND_HEIGHT;

    /**
     * Reloaded each time a layout method runs, and started by the show event.
     */
    private Animation leftAnimation;
    private Animation rightAnimation;

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isPublicLive) {
        super.attach(context, parentLayout, orientation, isPublicLive);
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(context).inflate(R.layout.view_room_loading, this.parentLayout, true);
        ButterKnife.bind(this, view);
        rootView = (ViewGroup) view.findViewById(R.id.room_loading_root);
        rootView.setVisibility(View.GONE);
        // The layout and animation setup happens after binding, because the layout methods read
        // the bound images and heights.
        setOrientation2(this.orientation);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void release() {

    }

    @Override
    protected void applyPortraitLayout() {
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        rootView.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        rootView.getLayoutParams().height = PORTRAIT_HEIGHT;
        mLoadingImage1.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        mLoadingImage1.getLayoutParams().height = PORTRAIT_HEIGHT;
        mLoadingImage2.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        mLoadingImage2.getLayoutParams().height = PORTRAIT_HEIGHT;
        leftAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.room_loading_anim_left);
        rightAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.room_loading_anim_right);
    }

    @Override
    protected void applyLandscapeLayout() {
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        rootView.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        rootView.getLayoutParams().height = LAND_HEIGHT;
        mLoadingImage1.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        mLoadingImage1.getLayoutParams().height = LAND_HEIGHT;
        mLoadingImage2.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        mLoadingImage2.getLayoutParams().height = LAND_HEIGHT;
        leftAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.room_loading_anim_left);
        rightAnimation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.room_loading_anim_right);
    }

    /**
     * Delivered on the main thread, so the visibility and animation calls below run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        if (contextRef.get() == null || rootView == null || event == null) {
            return;
        }
        switch (event.getName()) {
            case "room_loading_show":
                // The data must be a non-null Boolean; a null value throws when it is unboxed.
                boolean needShow = (Boolean)event.getData();
                if (needShow) {
                    rootView.setVisibility(View.VISIBLE);
                    mLoadingImage1.startAnimation(leftAnimation);
                    mLoadingImage2.startAnimation(rightAnimation);
                } else {
                    rootView.setVisibility(View.GONE);
                    mLoadingImage1.clearAnimation();
                    mLoadingImage2.clearAnimation();
                }
                break;
            default:
                break;
        }
    }
}
