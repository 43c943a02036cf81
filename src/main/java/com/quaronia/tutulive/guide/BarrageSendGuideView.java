/*
 * Shows a full-screen translucent overlay that introduces barrage sending. setDismissListener both
 * stores the callback and starts a 4-second linear slide of the guide view from off the right edge
 * to off the left edge. Taps are ignored until that animation ends; after that, a tap dismisses
 * the overlay and records the guide as shown. dismiss stops the animation, empties and hides the
 * view, clears the guiding flag and calls the listener.
 */
package com.quaronia.tutulive.guide;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

/**
 * 弹幕输入引导
 */
public class BarrageSendGuideView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

    /**
     * The context is kept so the animation can read the screen width and the interpolator later.
     */
    private Context         context;
    private OnDismissListener listener;

    @BindView(R.id.barrage_guide)
    ConstraintLayout mBarrageGuide;

    /**
     * Set only by onAnimationEnd, this flag keeps taps from dismissing the overlay while the slide
     * is running.
     */
    private boolean            animationEnded;

    public BarrageSendGuideView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Call this after construction, and before anything can call dismiss, because dismiss calls
     * the listener without a null check.
     */
    public void setDismissListener(OnDismissListener dismissListener) {
        this.listener = dismissListener;

        // 开始动画
        mBarrageGuide.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // With UNSPECIFIED measure specs the view reports its natural width before layout; the
        // negative right margin then parks it just past the right edge.
        int width = mBarrageGuide.getMeasuredWidth();
        LayoutParams params = (LayoutParams) mBarrageGuide.getLayoutParams();
        params.rightMargin = -width;
        // With a screen 1080 px wide and a guide 300 px wide, the translation is -1380 px,
        // carrying the guide from just off the right edge to just off the left edge.
        Animation translateAnimation = new TranslateAnimation(0f, -ScreenUtils.getScreenWidth(context) - width, 0f, 0f);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setDuration(4 * 1000);  // 动画持续时间
        translateAnimation.setInterpolator(context, android.R.interpolator.linear);

        mBarrageGuide.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(this);
    }

    // 初始化布局
    private void init(Context context) {
        this.context = context;
        LayoutParams contentLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(contentLayoutParams);
        // The overlay is clickable, so it takes taps meant for content underneath.
        setClickable(true);
        setBackgroundColor(0xaa000000);
        setOnClickListener(this);
        View contentView = LayoutInflater.from(context).inflate(R.layout.guide_send_barrage, this, true);
        ButterKnife.bind(this, contentView);


    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationEnded = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while the slide is running are dropped.
        if (animationEnded) {
            dismiss();
            GuideManager.getInstance().markGuideShown(DLPreference.PrefID.PREF_GUIDE_COMMENT);
        }
    }

    public void dismiss() {
        // 清除动画
        Animation animation = mBarrageGuide.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        mBarrageGuide.clearAnimation();
        removeAllViews();
        setVisibility(GONE);
        GuideManager.getInstance().setGuiding(false);
        listener.onDismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
