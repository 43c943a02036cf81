package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

/**
 * Two draggable sliders that pick a range over the thumbnail strip, with a frame drawn between
 * them. Positions are pixels from the content start, which sits at the left padding: start is the
 * left slider's centre and end the right one's. The sliders live in an inner track placed at the
 * padding, so a slider's getLeft() is also counted from the content start (VideoTrimmer adds
 * getPaddingLeft() to it).
 */
public class RangeSeeker extends FrameLayout {
    View mLeftSlider;
    View mRightSlider;

    private final Track track;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int sliderWidth;
    private final int frameStroke;
    private final int touchSlop;

    private int start = 0;
    /**
     * -1 until a maximum width or a layout gives the right end.
     */
    private int end = -1;
    private int maxWidth = 0;
    private int minWidth = 0;

    private View dragging;
    private float dragOffset;
    private OnRangeChangeListener rangeChangeListener;

    public RangeSeeker(Context context) {
        this(context, null);
    }

    public RangeSeeker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeeker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sliderWidth = getResources().getDimensionPixelSize(R.dimen.slider_width);
        frameStroke = ScreenUtils.dp2px(context, 2);
        touchSlop = Math.max(sliderWidth, ScreenUtils.dp2px(context, 24));
        framePaint.setColor(Color.WHITE);
        // The sliders reach half their width past the content edges, into the padding.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);

        track = new Track(context);
        track.setClipChildren(false);
        mLeftSlider = createSlider(context);
        mRightSlider = createSlider(context);
        track.addView(mLeftSlider);
        track.addView(mRightSlider);
        addView(track, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View createSlider(Context context) {
        View slider = new View(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dp2px(context, 2));
        slider.setBackground(background);
        return slider;
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.rangeChangeListener = listener;
    }

    /**
     * The widest range, which is also how far right the end can go. The end is pulled in when the
     * range is wider.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        if (end < 0 || end > getLimit()) {
            end = getLimit();
        }
        start = Math.min(start, Math.max(0, end - getMinWidth()));
        positionSliders();
    }

    /**
     * The narrowest range; the end is pushed out (up to the limit) when the range is narrower.
     */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        if (getEnd() - start < getMinWidth()) {
            end = Math.min(getLimit(), start + getMinWidth());
            start = Math.max(0, end - getMinWidth());
        }
        positionSliders();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end < 0 ? getLimit() : end;
    }

    /**
     * Width of the chosen range in pixels.
     */
    public int getContentWidth() {
        return getEnd() - start;
    }

    /**
     * The set maximum width, or the track width while none is set.
     */
    private int getLimit() {
        return maxWidth > 0 ? maxWidth : Math.max(0, track.getWidth());
    }

    private int getMinWidth() {
        return Math.min(minWidth, getLimit());
    }

    /**
     * Lays the sliders out at once rather than on the next pass, so listeners that read their
     * position see the new one.
     */
    private void positionSliders() {
        int height = track.getHeight();
        if (height <= 0) {
            return;
        }
        int half = sliderWidth / 2;
        mLeftSlider.layout(start - half, 0, start - half + sliderWidth, height);
        mRightSlider.layout(getEnd() - half, 0, getEnd() - half + sliderWidth, height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top and bottom edges of the frame between the slider centres.
        float left = getPaddingLeft() + start;
        float right = getPaddingLeft() + getEnd();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, top + frameStroke, framePaint);
        canvas.drawRect(left, bottom - frameStroke, right, bottom, framePaint);
    }

    /**
     * A touch starts a drag only on or near a slider; other touches are left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getPaddingLeft();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float toStart = Math.abs(x - start);
                float toEnd = Math.abs(x - getEnd());
                if (Math.min(toStart, toEnd) > touchSlop) {
                    return false;
                }
                // On a tie (sliders touching) the side of the touch decides.
                boolean left = toStart < toEnd || (toStart == toEnd && x < start);
                dragging = left ? mLeftSlider : mRightSlider;
                dragOffset = x - (left ? start : getEnd());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging == null) {
                    return false;
                }
                int position = Math.round(x - dragOffset);
                if (dragging == mLeftSlider) {
                    start = Math.max(0, Math.min(position, getEnd() - getMinWidth()));
                    positionSliders();
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onLeftChanged(start);
                    }
                } else {
                    end = Math.min(getLimit(), Math.max(position, start + getMinWidth()));
                    positionSliders();
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onRightChanged(end);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging == null) {
                    return false;
                }
                dragging = null;
                if (rangeChangeListener != null) {
                    rangeChangeListener.onDragFinished();
                }
                return true;
            }
            default:
                return dragging != null;
        }
    }

    /**
     * Slider positions are in pixels from the content start.
     */
    public interface OnRangeChangeListener {
        void onLeftChanged(int start);

        void onRightChanged(int end);

        void onDragFinished();
    }

    /**
     * Holds the sliders at the content area and lays them out from start and end.
     */
    private class Track extends ViewGroup {
        Track(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            int sliderWidthSpec = MeasureSpec.makeMeasureSpec(sliderWidth, MeasureSpec.EXACTLY);
            int sliderHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            mLeftSlider.measure(sliderWidthSpec, sliderHeightSpec);
            mRightSlider.measure(sliderWidthSpec, sliderHeightSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            positionSliders();
        }
    }
}
