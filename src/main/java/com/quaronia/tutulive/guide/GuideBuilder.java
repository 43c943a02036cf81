package com.quaronia.tutulive.guide;

import android.view.View;

/**
 * Collects the settings of one guide overlay: the view to highlight, the tip shown beside it, the
 * highlight's shape and the fade time. build() hands them to a new GuideOverlay.
 */
public class GuideBuilder {
    /** The target is cut out of the mask as a rounded rectangle. */
    public static final int STYLE_ROUND_RECT = 0;
    /** The target is cut out of the mask as a circle around its centre. */
    public static final int STYLE_CIRCLE = 1;

    private View targetView;
    private GuideTip tip;
    private GuideListener listener;
    private int guideStyle = STYLE_ROUND_RECT;
    private long animationDuration;
    private int offset;

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Fade-in and fade-out time in milliseconds; 0 shows and removes the overlay at once.
     */
    public GuideBuilder setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    /**
     * STYLE_ROUND_RECT or STYLE_CIRCLE.
     */
    public GuideBuilder setGuideStyle(int guideStyle) {
        this.guideStyle = guideStyle;
        return this;
    }

    public GuideBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setTip(GuideTip tip) {
        this.tip = tip;
        return this;
    }

    /**
     * Extra distance in pixels between the target and the tip, on the side the tip is anchored
     * to. It has no effect on a tip laid over the target.
     */
    public GuideBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * The builder can be changed and built again afterwards; the overlay keeps the values it was
     * built with.
     */
    public GuideOverlay build() {
        return new GuideOverlay(targetView, tip, listener, guideStyle, animationDuration, offset);
    }

    /**
     * onShow runs once the overlay and its tip are on screen, onDismiss once when it is closed, by
     * a tap or by GuideOverlay.dismiss().
     */
    public interface GuideListener {
        void onShow();

        void onDismiss();
    }
}
