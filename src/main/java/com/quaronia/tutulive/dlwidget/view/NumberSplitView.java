/*
 * Draws a list of number strings joined by a separator, wrapping them into rows that each hold the
 * same number of items. onMeasure picks how many items go in a row. In fit-count mode it lowers
 * that count until the first row fits the width; in shrink mode it lowers the text size instead
 * and keeps the maximum column count. It then sets the height from the row count. onDraw rebuilds
 * each row's string in a reused StringBuilder and draws it left-aligned. The paint is created only
 * when the view is inflated with attributes.
 */
package com.quaronia.tutulive.dlwidget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quaronia.tutulive.dlwidget.R;

import java.util.List;

/**
 * 以某个分隔符分隔的num数字VIew
 */
public class NumberSplitView extends View {

    // 当字体太大不能显示完全时，缩小字体显示
    public static int MODE_SHRINK_TEXT = 1;
    // 设置每行显示的数目以适应屏幕
    public static int MODE_FIT_COUNT = 2;

    private Paint paint;
    private int textColor;
    //显示字体的大小
    private float textSize;
    //行高
    private float lineHeight;
    //每行显示的数量
    private int columnCount;
    //每行显示的最多个数
    private int maxColumn;
    //分割模式
    private int splitMode;

    //分割符号
    private String splitChar;
    //显示内容
    private List<String> numberList;

    /**
     * Reused across draws and emptied after each row is drawn.
     */
    private StringBuilder builder;

    public NumberSplitView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NumberSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NumberSplitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public NumberSplitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    /**
     * 设置数字列表
     */
    public void setNumberList(List<String> list){
        // requestLayout is needed because the per-row count and the height depend on the list, and
        // onMeasure recomputes them before the next draw.
        this.numberList = list;
        requestLayout();
        postInvalidate();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NumberSplitView);
        // Defaults when an attribute is absent: transparent text, 15 px size, 3 items per row and
        // fit-count mode. An empty or missing separator becomes a comma.
        textColor = typedArray.getColor(R.styleable.NumberSplitView_splitTextColor, Color.TRANSPARENT);
        textSize = typedArray.getDimension(R.styleable.NumberSplitView_splitTextSize, 15);
        maxColumn = typedArray.getInt(R.styleable.NumberSplitView_splitMaxNumColumn, 3);
        splitMode = typedArray.getInt(R.styleable.NumberSplitView_splitMode, MODE_FIT_COUNT);
        splitChar = typedArray.getString(R.styleable.NumberSplitView_splitChar);
        if(TextUtils.isEmpty(splitChar)){
            splitChar = ",";
        }
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        builder = new StringBuilder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With zero width or no numbers, the size measured by super stays, and columnCount keeps
        // whatever the previous measure set.
        if(measuredWidth == 0 || numberList == null || numberList.size() == 0){
            return;
        }
        measuredWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        // Never tries more items per row than the list has or than maxColumn allows.
        int count = Math.min(numberList.size(), maxColumn);
        if(splitMode == MODE_FIT_COUNT){
            // Example with five numbers and maxColumn 3: if "a,b,c" is too wide it tries "a,b",
            // then "a". A count of zero always fits, because the empty string has zero width.
            while(!fitsWidth(count, measuredWidth)){
                if(count <= 0){
                    break;
                }
                count--;
            }
            columnCount = count;
        } else {
           // The text shrinks by 1 px per try until the first count items fit. The smaller
           // textSize is kept in the field, so later measures start from it rather than from the
           // attribute value.
           while(!fitsWidth(count, measuredWidth)){
                if(textSize <= 0.0001f){
                    break;
                }
                textSize -= 1;
                paint.setTextSize(textSize);
            }

            // If the text had to shrink to nothing, columnCount is zero and no rows are drawn.
            if(textSize <= 0.0001f){
                columnCount = 0;
            } else {
                columnCount = maxColumn;
            }
        }

        if(columnCount == 0){
            return;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height spans the font's top to bottom metrics, so each row is tall enough for any
        // glyph.
        lineHeight = fontMetrics.bottom - fontMetrics.top;
        // Rounds up: 7 numbers at 3 per row give 7 / 3 = 2, plus 1, which is 3 lines.
        int lineSize = numberList.size() % columnCount == 0 ? numberList.size() / columnCount : numberList.size() / columnCount + 1;
        setMeasuredDimension(measuredWidth + getPaddingLeft() + getPaddingRight(), (int) (lineHeight * lineSize + getPaddingTop() + getPaddingBottom()));
    }

    /**
     * 计算number达到固定count时加上分隔符后的长度是否小于可显示的长度
     */
    private boolean fitsWidth(int count, int width){
        // Only the first count items are measured, with the separator between them but not after
        // the last one.
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < count;i++){
            sb.append(numberList.get(i));
            if(i < count - 1){
                sb.append(splitChar);
            }
        }
        Rect bounds = new Rect();
        paint.getTextBounds(sb.toString(), 0 , sb.length(), bounds);
        // Only a width strictly smaller than the available width counts as a fit.
        return (bounds.width() < width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if(measuredWidth == 0 || measuredHeight == 0 || columnCount == 0){
            return;
        }

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // A single number is drawn on the first line without any separator.
        if(numberList.size() == 1){
            builder.append(numberList.get(0));
            float baseline = yPos + lineHeight - fontMetrics.bottom;
            canvas.drawText(builder.toString(), xPos, baseline, paint);
            builder.delete(0, builder.length());
        } else{
            int start = 0, end = 0, line = 1;
            // Example with 7 numbers and 3 per row: rows cover indexes 0-2, then 3-5, then 6
            // alone. The loop stops once end reaches the last index.
            while(end < numberList.size() - 1){
                start = (line - 1) * columnCount;
                end = Math.min(line * columnCount - 1, numberList.size() - 1);
                if(start == end){ // 末尾只留一个数字
                    builder.append(numberList.get(start));
                } else{
                    while(start <= end){
                        builder.append(numberList.get(start));
                        if(start < end){
                            builder.append(splitChar);
                        }
                        start++;
                    }
                }

                // Row n's baseline sits n line heights below the top padding, minus the font's
                // bottom metric, so descenders end exactly at the row's lower edge.
                float baseline = yPos + line * lineHeight - fontMetrics.bottom;
                canvas.drawText(builder.toString(), xPos, baseline, paint);
                line++;
                builder.delete(0, builder.length());
            }
        }
    }
}
