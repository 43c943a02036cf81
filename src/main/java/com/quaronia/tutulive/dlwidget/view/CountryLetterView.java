/*
 * Vertical letter index bar that draws the distinct country first letters from CountryData as
 * evenly spaced rows and reports which one the finger is over. onMeasure centers the column
 * vertically by computing offsetY. onDraw paints each letter in its row, enlarging and bolding the
 * selected one. dispatchTouchEvent maps the touch y back to a row index. A LetterChangeListener
 * receives each new selection with its y position and is told when touching starts and ends.
 */
package com.quaronia.tutulive.dlwidget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaronia.tutulive.dlwidget.R;
import com.quaronia.tutulive.dlwidget.entity.CountryData;

import java.util.List;

/**
 * 国家列表侧边栏，列出可选的字母
 */

public class CountryLetterView extends View {
    //选中时的字体大小
    private float letterSizeChoose;

    //默认的字体大小
    private float letterSize;

    //文字颜色
    private int textColor;

    //选中时的文字颜色
    private int textColorChoose;

    //点击状态改变的回调
    private LetterChangeListener changeListener;

    //每项的高度
    private float letterHeight;

    //显示的字母
    private List<String> letters;

    //当前选中字母的索引
    private int selectedIndex = -1;

    private int viewHeight;

    private int viewWidth;

    /**
     * Top gap that centers the whole column; it is negative when the letters are taller than the
     * view.
     */
    private float offsetY;

    private Paint paint = new Paint();

    /**
     * Reused by onDraw to measure each letter without allocating a new Rect per frame.
     */
    private Rect textBounds = new Rect();

    public CountryLetterView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CountryLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CountryLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountryLetterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    public void setLetterChangeListener(LetterChangeListener listener) {
        this.changeListener = listener;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        letterSize = context.getResources().getDimensionPixelSize(R.dimen.country_letter_size);
        letterSizeChoose = context.getResources().getDimensionPixelSize(R.dimen.country_letter_choose_size);
        textColor = context.getResources().getColor(R.color.letter_color);
        textColorChoose = context.getResources().getColor(R.color.letter_choose_color);
        letterHeight = context.getResources().getDimensionPixelSize(R.dimen.country_letter_height);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountryLetterView);
            textColor = typedArray.getColor(R.styleable.CountryLetterView_textColor, textColor);
            textColorChoose = typedArray.getColor(R.styleable.CountryLetterView_textColorChoose, textColorChoose);
            letterSize = typedArray.getDimension(R.styleable.CountryLetterView_textSize, letterSize);
            letterSizeChoose = typedArray.getDimension(R.styleable.CountryLetterView_textSizeChoose, letterSizeChoose);
            letterHeight = typedArray.getDimension(R.styleable.CountryLetterView_letterHeight, letterHeight);
            typedArray.recycle();
        }

        // Letters come from the CountryData singleton at construction time, so the country list
        // must already load by then. The list object is shared with CountryData, not copied here.
        letters = CountryData.instance().getCountryLetters();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.size(); i++) {
            // Paint state is set from scratch for each letter because reset() at the end of the
            // loop wipes everything, including the bold style applied to the selected row.
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(letterSize);

            if (i == selectedIndex) {
                paint.setColor(textColorChoose);
                paint.setFakeBoldText(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(letterSizeChoose);
            }

            paint.getTextBounds(letters.get(i), 0, letters.get(i).length(), textBounds);

            // Centers the letter horizontally, truncated to whole pixels.
            float xPos = (int) ((viewWidth - textBounds.width()) * 0.5);
            // Row i starts letterHeight*i below offsetY. This value is passed to drawText as the
            // baseline.
            float yPos = letterHeight * i + (int) ((letterHeight - textBounds.height()) * 0.5) + offsetY;

            canvas.drawText(letters.get(i), xPos, yPos, paint);

            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: a view 500 px tall with 10 letters of 40 px gives offsetY = (500 - 400) / 2 =
        // 50, so the letters fill 50 to 450.
        offsetY = (viewHeight - letters.size() * letterHeight) / 2f;
    }

    /**
     * 处理滑动选中的逻辑
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float y = event.getY();
        int oldChooseIndex = selectedIndex;
        // Row under the finger: with offsetY 50 and letterHeight 40, a y of 135 gives (135 - 50) /
        // 40 = 2.125, truncated to row 2.
        int c = (int) ((y - offsetY) / letterHeight);

        switch (action) {
            // 松开手指时将选中的项还原未选择状态
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                if (changeListener != null) {
                    changeListener.onTouchStateChanged(false);
                }
                invalidate();
                break;

            default:
                // The listener fires only when the row changes, so dragging within one row sends
                // nothing. A row outside the list leaves the selection as it was but still
                // redraws.
                if (oldChooseIndex != c) {
                    if (c >= 0 && c < letters.size()) {
                        selectedIndex = c;
                        if (changeListener != null) {
                            Rect textBounds = new Rect();
                            paint.getTextBounds(letters.get(selectedIndex), 0, letters.get(selectedIndex).length(), textBounds);
                            // Uses the same row position formula as onDraw, so the listener gets a
                            // y in this view's own coordinates.
                            float yPos = letterHeight * selectedIndex + (int) ((letterHeight - textBounds.height()) * 0.5) + offsetY;
                            changeListener.onLetterSelected(letters.get(c), selectedIndex, yPos);
                        }
                    }
                    invalidate();
                }

                // On ACTION_DOWN the selection callback above runs before
                // onTouchStateChanged(true), so a listener sees the first letter before the
                // touch-start notice. CANCEL ends touching like UP does, but keeps the selected
                // index.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (changeListener != null) {
                        changeListener.onTouchStateChanged(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (changeListener != null) {
                        changeListener.onTouchStateChanged(true);
                    }
                }

                break;

        }
        // Returning true for every event keeps the whole gesture flowing to this view, including
        // moves past its edges.
        return true;
    }

    /**
     * 侧边栏选中字母改变的回调
     */
    public interface LetterChangeListener {

        /**
         * 侧边栏选项正在改变
         *
         * @param s       选中的字母
         * @param index   选中的索引
         * @param screenY 选中字母在控件内的Y坐标
         */
        void onLetterSelected(String s, int index, float screenY);

        /**
         * 触摸状态改变
         *
         * @param touching 是否开始触摸
         */
        void onTouchStateChanged(boolean touching);
    }
}
