package com.quaronia.tutulive.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

/**
 * A first-use guide on top of an activity: a dark mask over the whole window with the target view
 * cut out of it, and the tip placed beside the target as the tip asks. A tap anywhere, or the back
 * key, closes it. Made by GuideBuilder; each overlay shows once.
 */
public class GuideOverlay {
    private static final String TAG = "GuideOverlay";
    /** 70% black. */
    private static final int MASK_COLOR = 0xB3000000;

    private final View targetView;
    private final GuideTip tip;
    private final GuideBuilder.GuideListener listener;
    private final int guideStyle;
    private final long animationDuration;
    private final int offset;

    private MaskView maskView;
    private boolean dismissed;

    GuideOverlay(View targetView, GuideTip tip, GuideBuilder.GuideListener listener, int guideStyle,
                 long animationDuration, int offset) {
        this.targetView = targetView;
        this.tip = tip;
        this.listener = listener;
        this.guideStyle = guideStyle;
        this.animationDuration = animationDuration;
        this.offset = offset;
    }

    /**
     * Adds the overlay to the activity's window and then calls onShow, so the tip's views exist
     * when the listener starts their animations. A second call, or a call after dismiss, does
     * nothing.
     */
    public void show(Activity activity) {
        if (maskView != null || dismissed) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Logger.error(TAG, "show: no running activity");
            return;
        }

        maskView = new MaskView(activity);
        if (tip != null) {
            View tipView = tip.createView(LayoutInflater.from(activity));
            if (tipView != null) {
                maskView.setTipView(tipView);
            }
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.requestFocus();
        if (animationDuration > 0) {
            maskView.setAlpha(0f);
            maskView.animate().alpha(1f).setDuration(animationDuration).setListener(null);
        }
        Logger.info(TAG, "show guide " + (tip == null ? "" : tip.getClass().getSimpleName()));

        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Fades the overlay out and calls onDismiss, once. Before show it only stops the overlay from
     * being shown later, and onDismiss is not called.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (maskView == null) {
            return;
        }

        removeMask(maskView);
        Logger.info(TAG, "dismiss guide " + (tip == null ? "" : tip.getClass().getSimpleName()));
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void removeMask(final MaskView view) {
        if (animationDuration <= 0 || view.getWindowToken() == null) {
            detach(view);
            return;
        }
        view.animate().alpha(0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detach(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                detach(view);
            }
        });
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Where the tip goes along one side of the target: start and end are the target's edges on
     * that axis, size the tip's extent on it.
     */
    private static float fitAlong(int fit, float start, float end, int size) {
        switch (fit) {
            case GuideTip.FIT_START:
                return start;
            case GuideTip.FIT_END:
                return end - size;
            default:
                return (start + end - size) / 2f;
        }
    }

    /**
     * Draws the mask with the target cut out, lays the tip out beside the target and takes every
     * touch, so nothing under the guide can be used while it shows.
     */
    private class MaskView extends ViewGroup implements ViewTreeObserver.OnGlobalLayoutListener {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /** The highlighted area in this view's coordinates; empty when the target is not on screen. */
        private final RectF targetRect = new RectF();
        private final RectF lastRect = new RectF();
        private final int[] location = new int[2];
        private final float cornerRadius;
        private View tipView;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
            paint.setColor(MASK_COLOR);
            cornerRadius = ScreenUtils.dp2px(context, 4);
        }

        void setTipView(View tipView) {
            this.tipView = tipView;
            addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            super.onDetachedFromWindow();
        }

        /**
         * Follows the target when the window is laid out again, e.g. after a panel slid in.
         */
        @Override
        public void onGlobalLayout() {
            updateTargetRect();
            if (!targetRect.equals(lastRect)) {
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            if (tipView != null) {
                tipView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateTargetRect();
            lastRect.set(targetRect);
            if (tipView != null) {
                placeTip(r - l, b - t);
            }
        }

        private void updateTargetRect() {
            if (targetView == null || targetView.getWindowToken() == null) {
                targetRect.setEmpty();
                return;
            }
            targetView.getLocationInWindow(location);
            float left = location[0];
            float top = location[1];
            getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
            float w = targetView.getWidth();
            float h = targetView.getHeight();
            if (guideStyle == GuideBuilder.STYLE_CIRCLE) {
                float radius = Math.max(w, h) / 2f;
                float cx = left + w / 2f;
                float cy = top + h / 2f;
                targetRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            } else {
                targetRect.set(left, top, left + w, top + h);
            }
        }

        /**
         * Puts the tip on the anchored side of the target, lined up as it asks, shifted by the
         * builder's offset away from the target and by the tip's own offsets, and kept inside the
         * window. Without a target on screen the tip is placed around the window's centre.
         */
        private void placeTip(int width, int height) {
            RectF r = new RectF(targetRect);
            if (r.isEmpty()) {
                r.set(width / 2f, height / 2f, width / 2f, height / 2f);
            }
            int tipWidth = tipView.getMeasuredWidth();
            int tipHeight = tipView.getMeasuredHeight();
            int fit = tip.getTipSize();
            float x;
            float y;
            switch (tip.getAnchorRule()) {
                case GuideTip.ANCHOR_LEFT:
                    x = r.left - offset - tipWidth;
                    y = fitAlong(fit, r.top, r.bottom, tipHeight);
                    break;
                case GuideTip.ANCHOR_TOP:
                    x = fitAlong(fit, r.left, r.right, tipWidth);
                    y = r.top - offset - tipHeight;
                    break;
                case GuideTip.ANCHOR_RIGHT:
                    x = r.right + offset;
                    y = fitAlong(fit, r.top, r.bottom, tipHeight);
                    break;
                case GuideTip.ANCHOR_BOTTOM:
                    x = fitAlong(fit, r.left, r.right, tipWidth);
                    y = r.bottom + offset;
                    break;
                default:
                    x = fitAlong(fit, r.left, r.right, tipWidth);
                    y = fitAlong(fit, r.top, r.bottom, tipHeight);
                    break;
            }
            x += tip.getTopOffset();
            y += tip.getBottomOffset();
            int left = (int) Math.max(0, Math.min(x, width - tipWidth));
            int top = (int) Math.max(0, Math.min(y, height - tipHeight));
            tipView.layout(left, top, left + tipWidth, top + tipHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!targetRect.isEmpty()) {
                if (guideStyle == GuideBuilder.STYLE_CIRCLE) {
                    path.addCircle(targetRect.centerX(), targetRect.centerY(), targetRect.width() / 2f,
                            Path.Direction.CW);
                } else {
                    path.addRoundRect(targetRect, cornerRadius, cornerRadius, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }

        /**
         * Touches on the tip close the guide too.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
