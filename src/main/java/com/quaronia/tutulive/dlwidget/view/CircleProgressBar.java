/*
 * Draws a circular progress ring with an optional centered label. Its style comes from resource
 * defaults that XML attributes may override. Every constructor goes through initAttrs, which fixes
 * colors and sizes and builds both paints; onAttachedToWindow then sets the layout size to fit the
 * ring. Callers push state through updateProgress, which stores progress, duration and label and
 * requests a redraw. onDraw paints a full background circle, then a clockwise arc from the top
 * whose sweep is progress over duration, then the label when the count-down hint is on.
 */
package com.quaronia.tutulive.dlwidget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlwidget.R;

public class CircleProgressBar extends View {

    private Paint ringPaint = null;
    private Paint textPaint = null;
    private int ringColor = 0;          // 圆环默认颜色（已进入部分的颜色）
    private int ringBgColor = 0;        // 进度条背景色（未进入部分的颜色）
    private int textColor = 0;          // 默认文字颜色
    private float radius = 0;           // 默认半径
    private float strokeWidth = 0;      // 默认线条宽度
    private boolean showCountDown = false;
    private float textSize = 0;         // 默认显示文字大小
    /**
     * Full text height from the font metrics, descent plus the magnitude of ascent, set in
     * initAttrs. onDraw uses a quarter of it to push the label's baseline below the center.
     */
    private float textOffset = 0;     // 偏移

    /**
     * Both values use whatever unit the caller picks; only their ratio shapes the arc. A negative
     * progress stops all drawing.
     */
    private long progress = 0;
    private long duration = 0;

    private String countText = null;

    public CircleProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public void setShowCountDownHint(boolean countDown) {
        showCountDown = countDown;
    }

    /**
     * A non-empty label replaces the numeric progress in the center text. invalidate() must run on
     * the UI thread, so callers on other threads need to post this call there.
     */
    public void updateProgress(long progress, long duration, String countText) {
        this.progress = progress;
        this.duration = duration;
        this.countText = countText;
        invalidate();
    }

    /**
     * Resource values are read first and then used as fallbacks for each attribute, so an
     * attribute left out of the XML keeps the resource default. The default background color is
     * transparent, which hides the unfilled part of the ring.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        //读取默认值，再用自定义属性覆盖
        ringColor = context.getResources().getColor(R.color.circle_progress_ring_color);
        ringBgColor = ContextCompat.getColor(context, android.R.color.transparent);
        textColor = context.getResources().getColor(R.color.circle_progress_text_color);
        radius = context.getResources().getDimensionPixelSize(R.dimen.circle_progress_default_ring_radius);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.circle_progress_default_stroke_width);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.circle_progress_default_text_size);
        showCountDown = false;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            ringColor = typedArray.getColor(R.styleable.CircleProgressBar_ringColor, ringColor);
            ringBgColor = typedArray.getColor(R.styleable.CircleProgressBar_ringBgColor, ringBgColor);
            textColor = typedArray.getColor(R.styleable.CircleProgressBar_countTextColor, textColor);
            radius = typedArray.getDimension(R.styleable.CircleProgressBar_radius, radius);
            strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_ringStrokeWidth, strokeWidth);
            textSize = typedArray.getDimension(R.styleable.CircleProgressBar_countTextSize, textSize);
            showCountDown = typedArray.getBoolean(R.styleable.CircleProgressBar_showCountDown, showCountDown);

            // The TypedArray has to be recycled after the last read and must not be used
            // afterwards.
            typedArray.recycle();
        }

        //圆环画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Round caps give both ends of the progress arc rounded tips.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        //文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The paint must already have its text size at this point, because the metrics depend on
        // it.
        textOffset = fontMetrics.descent + Math.abs(fontMetrics.ascent);
    }

    /**
     * 按半径和线条宽度设置控件的宽高
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            // Example: radius 40 px and stroke 6 px give a 92 by 92 px view. That leaves room for
            // the stroke, which is centered on the circle path and reaches half its width beyond
            // the radius.
            layoutParams.width = (int) ((radius + strokeWidth) * 2);
            layoutParams.height = (int) ((radius + strokeWidth) * 2);
        }
    }

    /**
     * Arc rectangle, built on the first draw from the view size at that moment and reused for
     * every later frame.
     */
    private RectF bounds;

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative progress means nothing is drawn at all, not even the background ring.
        if (progress < 0) {
            return;
        }
        if (bounds == null) {
            // Centers a square of side 2*radius in the view: with a 92 px view and radius 40 it
            // spans 6 to 86 on both axes.
            bounds = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            Logger.debug("CircleProgressBar",
                    String.format("%.2f,%.2f,%.2f,%.2f", bounds.left, bounds.top,
                            bounds.right, bounds.bottom));
        }

        //绘制进度条的底色
        ringPaint.setColor(ringBgColor);
        // The full 360 degree background ring is drawn first so the progress arc paints over it.
        canvas.drawArc(bounds, 0, 360, false, ringPaint);

        //绘制进度
        ringPaint.setColor(ringColor);
        // Example: progress 30 of duration 120 gives 0.25 * 360 = 90 degrees. The float cast keeps
        // the fraction that long division would cut to zero.
        float sweep = ((float)progress / duration) * 360;
        // A start angle of -90 is twelve o'clock, and a positive sweep runs clockwise in canvas
        // coordinates.
        canvas.drawArc(bounds, -90, sweep, false, ringPaint);

        // 绘制进度文字
        if (showCountDown) {
            String countStr;
            if (TextUtils.isEmpty(countText)) {
                countStr = String.valueOf(progress);
            } else {
                countStr = countText;
            }
            Paint textPaint = this.textPaint;
            int len = countStr.length();
            //文字相对于该控件的x位置
            float txt_x = getWidth() / 2 - textPaint.measureText(countStr, 0, len) / 2;

            //文字基线的y位置
            float txt_y = getHeight() / 2 + textOffset / 4;

            // The label is centered horizontally by subtracting half its measured width from the
            // view's center. Its baseline sits a quarter of the text height below the vertical
            // center.
            canvas.drawText(countStr, txt_x, txt_y, textPaint);
        }
    }

}
