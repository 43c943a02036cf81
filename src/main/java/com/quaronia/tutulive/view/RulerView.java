/*
 * Draws a horizontal ruler with one tick per unit from 0 up to rulerNumber. Every fifth tick is
 * taller and carries a two-digit label, and consecutive ticks are joined by a baseline. setRuler
 * sets the unit count and the drawable width, derives the pixel spacing, and widens the layout by
 * one slider width on each side. draw shifts the canvas by that width to match.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;

public class RulerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG
            | Paint.DITHER_FLAG);

    @BindColor(R.color.color_ffffff)
    int mLineColor;
    @BindColor(R.color.color_ffffff)
    int mTextColor;
    @BindDimen(R.dimen.ruler_text_size)
    int TEXT_SIZE;
    @BindDimen(R.dimen.ruler_bottom_margin)
    int BOTTOM_MARGIN;
    @BindDimen(R.dimen.large_ruler_height)
    int mLargeRulerHeight;
    @BindDimen(R.dimen.short_ruler_height)
    int mShortRulerHeight;
    @BindDimen(R.dimen.slider_width)
    int mSliderWidth;

    float rulerNumber;
    int rulerWidth;
    private int rulerSpacing;

    public RulerView(Context context) {
        super(context);
        init();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * ButterKnife.bind must come before setTextSize, because TEXT_SIZE stays 0 until the binding
     * fills it from resources.
     */
    private void init() {
        ButterKnife.bind(this);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SIZE);
    }

    public float getRulerNumer() {
        return rulerNumber;
    }

    public int getRulerWidth() {
        return rulerWidth;
    }

    /**
     * Needs layout params to exist, so the view must already have them from a parent or inflation.
     * Spacing is truncated to whole pixels: width 300 with 20 units gives 15, and width 310 with
     * 20 units also gives 15, leaving the last tick at 300.
     */
    public final void setRuler(float rulerNumer, int rulerWidth) {
        this.rulerNumber = rulerNumer;
        this.rulerWidth = rulerWidth;
        rulerSpacing = (int) (this.rulerWidth / this.rulerNumber);
        getLayoutParams().width = this.rulerWidth + 2 * mSliderWidth;
        requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.save();
        canvas.translate(mSliderWidth, 0);
        // Compares an int against a float, so a count of 20.5 draws ticks 0 through 20.
        for (int i = 0; i <= rulerNumber; i++) {
            if (i % 5 == 0) {
                // Pads to two digits, giving labels such as "00", "05" and "10"; values of 100 or
                // more print all their digits.
                String text = String.valueOf(String.format("%02d", i));
                paint.setColor(mTextColor);
                // Align.CENTER centres each label on its tick, and its baseline sits two bottom
                // margins below the top edge.
                canvas.drawText(text, (rulerSpacing) * i, BOTTOM_MARGIN * 2, paint);
                paint.setColor(mLineColor);
                // Ticks grow upward from the baseline at getHeight() - BOTTOM_MARGIN, so the tall
                // and short ticks share one bottom edge.
                canvas.drawLine(rulerSpacing * i, getHeight() - BOTTOM_MARGIN,
                        rulerSpacing * i, getHeight() - BOTTOM_MARGIN - mLargeRulerHeight, paint);
            } else {
                paint.setColor(mLineColor);
                canvas.drawLine(rulerSpacing * i, getHeight() - BOTTOM_MARGIN,
                        rulerSpacing * i, getHeight() - BOTTOM_MARGIN - mShortRulerHeight, paint);

            }
            // Joins the previous tick to this one along the baseline, and both branches have
            // already set the paint to the line colour.
            if (i > 0) {
                canvas.drawLine(rulerSpacing * (i - 1), getHeight() - BOTTOM_MARGIN,
                        rulerSpacing * i, getHeight() - BOTTOM_MARGIN, paint);
            }
        }
        // Undoes the slider-width translate so the canvas goes back to its caller unchanged.
        canvas.restore();
    }

    /**
     * Returns the same value as getRulerNumer.
     */
    public float getMaxNumber() {
        return rulerNumber;
    }
}
