/*
 * Shows one loading image pinned to the top centre of a FrameLayout and registers it with
 * SmartRefreshLayout as a RefreshFooter. Control comes entirely from library callbacks: onReleased
 * sets the image rotating, onFinish clears the animation, and the remaining drag, state and colour
 * hooks do nothing. It reports Translate as its spinner style, so it slides with the content. It
 * declines both horizontal drag and a no-more-data display.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TopLoadingHeader extends FrameLayout implements RefreshFooter {
    /**
     * Single child built in the full constructor; onReleased and onFinish both act on this same
     * instance.
     */
    private ImageView loadingImage;
    public TopLoadingHeader(Context context) {
        this(context, null, 0);
    }
    
    public TopLoadingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TopLoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingImage = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Top gravity with the top margin below holds the image a fixed distance under the upper
        // edge, the mirror of the bottom-anchored BottomLoadingFooter.
        params.gravity = Gravity.CENTER|Gravity.TOP;
        params.topMargin = ScreenUtils.dp2px(context, 10);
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
     * Starts the rotation with no delay; it keeps running until onFinish clears
     * it.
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
        // Undoes the rotation begun in onReleased; returning 0 asks SmartRefreshLayout for no
        // extra delay before it closes.
        loadingImage.clearAnimation();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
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
