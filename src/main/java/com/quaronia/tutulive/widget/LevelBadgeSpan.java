/*
 * Replaces the spanned characters with a rounded-rectangle badge that draws its own text. The
 * badge width is measured once in the constructor from the text bounds at the dimension text size,
 * plus 20 px on each side. getSize reports 10 px more than that. draw fills the background centred
 * on the line's font box. It then resets the paint and draws the text centred inside the badge.
 */
package com.quaronia.tutulive.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;

public class LevelBadgeSpan extends ReplacementSpan {
    private float radius;
    private String text;
    private int bgColor;
    private int textColor;
    private float textSize;
    private int padding;
    private float bgHeight;
    private float textWidth;

    public LevelBadgeSpan(String text, int bgColor, int textColor, float radius){
        this.text = text;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        this.padding = 10;
        this.textSize = DeeliveApplication.getInstance()
                .getApplicationContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.chat_list_item_level_text);
        this.bgHeight = DeeliveApplication.getInstance()
                .getApplicationContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.chat_list_item_level_bg_height);
        // textSize is assigned before this call because measureText reads it. For example, text
        // bounds 30 px wide give textWidth 70 and a reported size of 80.
        textWidth = measureText(this.text,20);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span does not change the line height. draw fills only
        // textWidth, so the extra 10 px shows as a gap after the badge.
        return (int)(textWidth + padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the badge between ascent and descent. For example, ascent −30, descent 8 and
        // bgHeight 30 give a top of y−26 and a bottom of y+4.
        float ShaderStart = y + (fm.descent-fm.ascent-bgHeight)/2  +fm.ascent;
        float ShaderEnd = ShaderStart+bgHeight;
        RectF rectF = new RectF(x, ShaderStart, x+ textWidth, ShaderEnd);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rectF,radius,radius,paint);
        // reset clears the background settings from the shared paint before the text settings are
        // applied.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // With CENTER alignment, x is the badge's midpoint. The baseline is top + (bgHeight − font
        // height)/2 − fontMetrics.top, which centres the font's full box in the badge.
        canvas.drawText(this.text,x + textWidth / 2 , ShaderStart + (bgHeight - fontTotalHeight) / 2 - fontMetrics.top,paint);
    }

    private float measureText(String text, float padding) {
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Here padding is the parameter (20 from the constructor), not the field, and it is added
        // on both sides.
        return bounds.width() + 2 * padding;
    }
}
