/*
 * Shows one sticker, an image or a text label, as an inflated content view drawn through a
 * transform matrix inside a FrameLayout. The matrix is created on the content's first layout,
 * translating it to the centre; after that the touch listener edits it through getRawMatrix and
 * calls refreshCorners, which maps the content's four corners through it and rebuilds the padded
 * hit bounds. onDraw uses those corners for the selection frame and the close and rotate icons,
 * and the percentage getters turn them into position, size and angle relative to this view.
 * configure sets the type that decides padding, icons and hit areas.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.BitmapUtil;

/**
 * StickerView
 * Description: Used to display a sticker that can be moved, scaled and rotated
 */

public class StickerView extends FrameLayout implements View.OnLayoutChangeListener {

    private Paint paint;

    /**
     * Starts true, so a new sticker shows its frame and icons until deselected.
     */
    private boolean selected = true;

    /**
     * Half the close icon's height; it pads the content and sizes every icon hit area and icon
     * position.
     */
    private int iconHalfSize;
    private Bitmap closeBitmap;
    private Bitmap rotateBitmap;

    // corners of the content after the matrix transformation
    private PointF leftTop = new PointF();
    private PointF rightTop = new PointF();
    private PointF leftBottom = new PointF();
    private PointF rightBottom = new PointF();

    /**
     * Axis-aligned hit area in this view's coordinates, covering the transformed corners plus room
     * for the icons.
     */
    private RectF boundsRect = new RectF();

    /**
     * Maps content coordinates into this view; null until the first content layout and again after
     * configure with NORMAL_TEXT, and while null the next layout re-centres the content.
     */
    private Matrix matrix;

    private View contentView;

    @BindView(R.id.sticker_image)
    ImageView mImage;
    @BindView(R.id.sticker_text)
    TextView mText;

    private StickerType stickerType = StickerType.NORMAL_TEXT;

    public enum StickerType {
        IMAGE, NORMAL_TEXT, AUTO_TEXT, BUBBLE_TEXT
    }

    public StickerType getStickerType() {
        return stickerType;
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();

        loadBitmaps();

        initLayout();

        // let the FrameLayout object to call onDraw method
        // in order to make sure the sticker will be drawn
        setWillNotDraw(false);
    }

    private void initLayout() {
        // Inflated without a parent and added explicitly; ButterKnife fills mImage and mText from
        // it, and the layout listener drives matrix setup and corner refresh.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_sticker, null, false);
        ButterKnife.bind(this, contentView);

        contentView.addOnLayoutChangeListener(this);
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * resId is the text background for text types and the image for IMAGE; textColorRes is a
     * colour resource id read only for text types.
     */
    public void configure(StickerType type, int width, int height, int minWidth, int minHeight, int textColorRes, int resId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        stickerType = type;

        if (type != StickerType.IMAGE) {
            mText.getLayoutParams().width = width;
            mText.getLayoutParams().height = height;
            mText.setMinHeight(minHeight);
            mText.setMinWidth(minWidth);
            mText.setTextColor(getResources().getColor(textColorRes));
            mText.setBackgroundResource(resId);

            contentView.setPadding(0, 0, 0, 0);
            mText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            // Image and bubble stickers are padded by iconHalfSize so the corner icons sit over
            // that padding.
            contentView.setPadding(iconHalfSize, iconHalfSize, iconHalfSize, iconHalfSize);
        }

        switch (type) {
            case NORMAL_TEXT:
                // Clearing the matrix makes the next layout re-centre the content; auto-size is
                // off and the content spans the full width.
                matrix = null;
                TextViewCompat.setAutoSizeTextTypeWithDefaults(mText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mText.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.GONE);
                break;
            case AUTO_TEXT:
                mText.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.GONE);

                TextViewCompat.setAutoSizeTextTypeWithDefaults(mText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                // Uniform auto-size from 5 to 20 sp in 1 sp steps fits the text to its box;
                // bubbles below allow up to 40 sp.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mText, 5, 20, 1, TypedValue.COMPLEX_UNIT_SP);

                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case BUBBLE_TEXT:
                mText.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.GONE);

                contentView.setPadding(iconHalfSize, iconHalfSize, iconHalfSize, iconHalfSize);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(mText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mText, 5, 40, 1, TypedValue.COMPLEX_UNIT_SP);

                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case IMAGE:
                // reset the origin size to the sticker drawable to wrapContent
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mText.setVisibility(View.GONE);
                mImage.setImageResource(resId);
                mImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    public float getTranslateXPercent() {
        // Centre of the padded bounds, not of the content: a centre at x 300 in a 1200-pixel-wide
        // view gives 0.25.
        return boundsRect.centerX() / getWidth();
    }

    public float getTranslateYPercent() {
        return boundsRect.centerY() / getHeight();
    }

    public float getScaleXPercent() {
        if (stickerType == StickerType.IMAGE) {
            // The icon padding is subtracted before taking the diagonal: an unrotated 300 by 400
            // span with iconHalfSize 25 leaves 250 by 350, a diagonal near 430, which is 0.43 in a
            // 600 by 800 view.
            float dw = Math.abs(rightBottom.x - leftTop.x) - iconHalfSize * 2;
            float dh = Math.abs(rightBottom.y - leftTop.y) - iconHalfSize * 2;
            return (float) (Math.sqrt(dw * dw + dh * dh) / Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight()));
        } else if (stickerType == StickerType.NORMAL_TEXT) {
            // use width decide text size
            return (float) contentView.getWidth() / getWidth();
        } else {
            // Horizontal span of the bottom edge over the view width, so 240 pixels in a 960-pixel
            // view gives 0.25.
            return Math.abs(rightBottom.x - leftBottom.x) / getWidth();
        }
    }

    public float getScaleYPercent() {
        if (stickerType == StickerType.IMAGE) {
            // The image ratio is a single diagonal ratio, so both axes return it.
            return getScaleXPercent();
        } else if (stickerType == StickerType.NORMAL_TEXT) {
            // use height decide text lines
            return (float) contentView.getHeight() / getHeight();
        } else {
            return Math.abs(rightBottom.y - rightTop.y) / getHeight();
        }
    }

    public float getRotateDegree() {
        // Direction of the top edge from leftTop to rightTop, in degrees from -180 to 180: 0
        // unrotated, 90 when the edge points straight down on screen.
        return angleBetween(rightTop, leftTop);
    }

    private float angleBetween(PointF center, PointF point) {
        double deltaX = center.x - point.x;
        double deltaY = center.y - point.y;
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    public void select() {
        // Hides the frame and raises the sticker in its parent's drawing order; the empty-text
        // result of updateSelection is not used here.
        updateSelection(false);
        bringToFront();
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public String getTextContent() {
        return mText.getText().toString();
    }

    public void commitEdit(String content) {
        // always set the selection of current text sticker as false
        setSelected(false);
        // render the content view to a bitmap and save it
        BitmapUtil.saveBitmap(BitmapUtil.createBitmapFromView(contentView), content);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (closeBitmap != null) {
            // Releases the icon bitmaps' pixel memory when leaving the window, and drops the
            // listener that initLayout registered.
            closeBitmap.recycle();
        }
        if (rotateBitmap != null) {
            rotateBitmap.recycle();
        }
        contentView.removeOnLayoutChangeListener(this);
    }

    private void loadBitmaps() {
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sticker_close);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sticker_rotate);

        iconHalfSize = closeBitmap.getHeight() / 2;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Half-transparent white for the 1 dp frame lines; onDraw switches to opaque white for the
        // icons and back.
        paint.setColor(0x80ffffff);
        paint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 1));
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public PointF getLeftTop() {
        return leftTop;
    }

    public PointF getRightBottom() {
        return rightBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (matrix == null) return;

        if (selected) {
            // different sticker may use different selection style
            // normal text will use close bitmap only
            if (stickerType == StickerType.NORMAL_TEXT) {
                paint.setColor(Color.WHITE);
                // Plain text shows only the close icon, fully above the top-left corner, on the
                // same square getRemoveRect returns for it.
                canvas.drawBitmap(closeBitmap, leftTop.x, leftTop.y - 2 * iconHalfSize, paint);
            } else {
                paint.setColor(0x80ffffff);
                canvas.drawLine(leftTop.x, leftTop.y, rightTop.x, rightTop.y, paint);
                canvas.drawLine(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y, paint);
                canvas.drawLine(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, paint);
                canvas.drawLine(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, paint);

                paint.setColor(Color.WHITE);
                // Both icons are centred on their corners, matching getRemoveRect and
                // getRotateRect.
                canvas.drawBitmap(closeBitmap, leftTop.x - iconHalfSize, leftTop.y - iconHalfSize, paint);
                canvas.drawBitmap(rotateBitmap, rightBottom.x - iconHalfSize, rightBottom.y - iconHalfSize, paint);
            }
        }

        // draw content with the matrix
        canvas.concat(matrix);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (matrix == null) {
            // initialize
            int startLeft = (getWidth() / 2) - (contentView.getWidth() / 2);
            int startTop = (getHeight() / 2) - (contentView.getHeight() / 2);

            leftTop.set(startLeft, startTop);
            rightTop.set(startLeft + contentView.getWidth(), startTop);
            leftBottom.set(startLeft, startTop + contentView.getHeight());
            rightBottom.set(startLeft + contentView.getWidth(), startTop + contentView.getHeight());

            if (stickerType == StickerType.NORMAL_TEXT) {
                // Plain text has no side icons; its bounds only extend upward by a full icon
                // height to take in the close icon.
                boundsRect.left = leftTop.x;
                boundsRect.top = leftTop.y - 2 * iconHalfSize;
                boundsRect.right = rightBottom.x;
                boundsRect.bottom = rightBottom.y;
            } else {
                boundsRect.left = leftTop.x - iconHalfSize;
                boundsRect.top = leftTop.y - iconHalfSize;
                boundsRect.right = rightBottom.x + iconHalfSize;
                boundsRect.bottom = rightBottom.y + iconHalfSize;
            }


            matrix = new Matrix();
            // A pure translation, so refreshCorners reproduces these same corners until the
            // listener scales or rotates it.
            matrix.postTranslate(startLeft, startTop);

            // notify the FrameLayout to update
            postInvalidate();
        } else {
            // handle the layout change event
            refreshCorners();
        }
    }

    /**
     * Returns the live field; callers change it in place and must then call refreshCorners.
     */
    public Matrix getRawMatrix() {
        return matrix;
    }

    public void refreshCorners() {
        // Maps the content corners (0,0), (w,0), (0,h) and (w,h) through the affine part of the
        // matrix, v[2] and v[5] being the translation. Example: scale 2, translation (100,50) and
        // 300 by 200 content give leftTop (100,50) and rightBottom (700,450). Needs a non-null
        // matrix, so only after the first layout.
        float v[] = new float[9];
        matrix.getValues(v);

        //左上角的坐标
        leftTop.set(v[2], v[5]);

        //右上角的坐标
        rightTop.set(
                v[0] * contentView.getWidth() + v[2],
                v[3] * contentView.getWidth() + v[5]
        );

        //左下角的坐标
        leftBottom.set(
                v[1] * contentView.getHeight() + v[2],
                v[4] * contentView.getHeight() + v[5]
        );

        //右下角的坐标
        rightBottom.set(
                v[0] * contentView.getWidth() + v[1] * contentView.getHeight() + v[2],
                v[3] * contentView.getWidth() + v[4] * contentView.getHeight() + v[5]
        );

        if (stickerType != StickerType.NORMAL_TEXT) {
            // Minimum and maximum over all four corners, since after rotation any corner can be
            // outermost, then grown by iconHalfSize for the corner icons.
            boundsRect.left = Math.min(rightBottom.x, Math.min(leftBottom.x, Math.min(leftTop.x, rightTop.x))) - iconHalfSize;
            boundsRect.top = Math.min(rightBottom.y, Math.min(leftBottom.y, Math.min(leftTop.y, rightTop.y))) - iconHalfSize;
            boundsRect.right = Math.max(rightBottom.x, Math.max(leftBottom.x, Math.max(leftTop.x, rightTop.x))) + iconHalfSize;
            boundsRect.bottom = Math.max(rightBottom.y, Math.max(leftBottom.y, Math.max(leftTop.y, rightTop.y))) + iconHalfSize;
        } else {
            boundsRect.left = leftTop.x;
            boundsRect.top = leftTop.y - 2 * iconHalfSize;
            boundsRect.right = rightBottom.x;
            boundsRect.bottom = rightBottom.y;
        }

        postInvalidate();
    }

    public boolean isStickerSelected() {
        return selected;
    }

    public boolean updateSelection(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            // Bringing it to the front makes it draw on top and be found first by the listener's
            // top-down hit test.
            bringToFront();
        }
        postInvalidate();
        // an unselected text sticker without content should be removed
        return !this.selected && (stickerType != StickerType.IMAGE) && TextUtils.isEmpty(getTextContent());
    }

    public RectF getRectF() {
        return boundsRect;
    }

    public RectF getRotateRect() {
        if (stickerType != StickerType.NORMAL_TEXT) {
            // Square of side twice iconHalfSize centred on the bottom-right corner; plain text
            // gets null, so callers must check.
            return new RectF(rightBottom.x - iconHalfSize, rightBottom.y - iconHalfSize, rightBottom.x + iconHalfSize, rightBottom.y + iconHalfSize);
        }
        return null;
    }

    public RectF getRemoveRect() {
        if (stickerType != StickerType.NORMAL_TEXT) {
            return new RectF(leftTop.x - iconHalfSize, leftTop.y - iconHalfSize, leftTop.x + iconHalfSize, leftTop.y + iconHalfSize);
        } else {
            return new RectF(leftTop.x, leftTop.y - 2 * iconHalfSize, leftTop.x + 2 * iconHalfSize, leftTop.y);
        }
    }

}
