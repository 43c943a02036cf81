/*
 * Draws one loading image pinned to the bottom centre of a FrameLayout and plugs it into
 * SmartRefreshLayout as a RefreshHeader. The library drives it through callbacks: onReleased
 * starts the rotation on the image and onFinish stops it, while the other drag, state and colour
 * callbacks do nothing. It reports Translate as its spinner style, so it moves with the content
 * instead of being stretched. It returns itself from getView, so the layout hosts this FrameLayout
 * directly.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.AnimationUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BottomLoadingFooter extends FrameLayout implements RefreshHeader {
    /**
     * Only child view, created once in the three-argument constructor and shared by onReleased and
     * onFinish.
     */
    private ImageView loadingImage;

    public BottomLoadingFooter(Context context) {
        this(context, null, 0);
    }

    public BottomLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here with null attributes or a zero style, so the image is
     * built however the view is created.
     */
    public BottomLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingImage = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity plus the bottom margin from ScreenUtils.dp2px(context, 10) keep the image
        // a fixed gap above the lower edge of this layout.
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils.dp2px(context, 10);
        loadingImage.setLayoutParams(params);
        loadingImage.setImageResource(R.drawable.icon_ptr_loading);
        addView(loadingImage);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    /**
     * Starts the rotation with no delay. It keeps spinning until onFinish below
     * clears it.
     */
    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        AnimationUtil.startAnimation(loadingImage, R.anim.anim_rotation, 0L, null);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Ends the rotation begun in onReleased; the returned 0 is the delay SmartRefreshLayout
        // waits before it closes the header.
        loadingImage.clearAnimation();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
