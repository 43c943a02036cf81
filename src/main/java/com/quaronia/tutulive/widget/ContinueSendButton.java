/*
 * Counts down a combo window and draws it as a ring that empties. A ValueAnimator moves remaining
 * from 1 to 0 at an even rate over COUNTDOWN_MS, and each frame invalidates so onDraw turns the
 * value into an arc. The countdown field holds the one live animator: cancelCountdown clears it
 * before cancelling, and an end callback clears it only if it still points at that same animator.
 * Each animator keeps its own cancelled flag, so only a run that finishes by itself reaches the
 * listener.
 */
package com.quaronia.tutulive.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

/**
 * The combo button shown after a gift is sent. Each startCountdown opens a fresh window, drawn as
 * a ring that empties; when it runs out the CountdownListener is told. Hiding the button or taking
 * it off the window cancels the countdown without telling.
 */
public class ContinueSendButton extends AppCompatTextView {
    /**
     * With the linear interpolator, remaining drops by 0.2 each second, so a ring starts full and
     * is gone after five seconds.
     */
    private static final long COUNTDOWN_MS = 5000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * The stroke width in pixels; onDraw insets the ring by half of it so the stroke stays inside
     * the view.
     */
    private final float ringWidth;

    private ValueAnimator countdown;
    /**
     * The fraction of the window left, from 1 (full ring) down to 0 (nothing drawn).
     */
    private float remaining;
    private CountdownListener sendNotify;

    public ContinueSendButton(Context context) {
        this(context, null);
    }

    public ContinueSendButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ContinueSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        ringWidth = ScreenUtils.dp2pxFloat(context, 3f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(0xFFFFFFFF);
    }

    public void setSendNotify(CountdownListener listener) {
        this.sendNotify = listener;
    }

    /**
     * Starts the window again from full, replacing a countdown that is running.
     */
    public void startCountdown() {
        // ValueAnimator.cancel runs the old animator's cancel and then its end callbacks, so the
        // old run sets remaining to 0 and does not notify.
        cancelCountdown();
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(COUNTDOWN_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            remaining = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancel is always followed by end, so end reads this flag to tell a cancelled run
            // from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A replacement animator may already sit in countdown, and it must not be cleared
                // here.
                if (countdown == animator) {
                    countdown = null;
                }
                remaining = 0f;
                invalidate();
                if (!cancelled && sendNotify != null) {
                    sendNotify.onCountdownFinished();
                }
            }
        });
        countdown = animator;
        // Set after cancelCountdown, because the cancelled run's end callback just reset remaining
        // to 0, so the full ring shows before the first frame arrives.
        remaining = 1f;
        animator.start();
    }

    private void cancelCountdown() {
        if (countdown != null) {
            ValueAnimator running = countdown;
            // Cleared first, so countdown never points at an animator that is being cancelled
            // while its callbacks run.
            countdown = null;
            running.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The callback also fires when an ancestor's visibility changes; only the button's own
        // hiding cancels the countdown.
        if (changedView == this && visibility != VISIBLE) {
            cancelCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remaining <= 0f) {
            return;
        }
        // The ring runs clockwise from the top and shrinks as the window runs out.
        float inset = ringWidth / 2f;
        // The ring sits in the largest centred square: for a 120x80 view, size is 80 and left is
        // 20, giving the square 20..100 by 0..80 before the inset.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ringBounds.set(left, top, left + size, top + size);
        ringBounds.inset(inset, inset);
        // The sweep is a share of the circle, so remaining 0.25 gives 90 degrees, from the top
        // (-90) to the right (0).
        canvas.drawArc(ringBounds, -90f, 360f * remaining, false, ringPaint);
    }

    /**
     * Told when a combo window runs out without another tap.
     */
    public interface CountdownListener {
        void onCountdownFinished();
    }
}
