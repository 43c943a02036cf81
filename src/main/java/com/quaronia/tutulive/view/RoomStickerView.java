/*
 * Provides a movable, resizable sticker overlay. An inflated layout (image, text caption, outline,
 * scale and close handles) is hosted inside this full-size RelativeLayout, which is added to a
 * caller-supplied container. addSticker builds an interactive sticker sized from the screen width,
 * while addStaticSticker builds a non-interactive one from a saved RoomSticker through
 * applySticker. In edit mode onTouchEvent moves or scales the inner view by setting its bounds
 * directly, and sets layoutLocked so that onLayout stops undoing those bounds. Text typed into an
 * external EditText is copied into the caption by a TextWatcher, and getStickerEntity saves the
 * position as screen fractions that applySticker turns back into pixels.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.RoomSticker;
import com.quaronia.tutulive.entity.RoomStickerItem;
import com.quaronia.tutulive.event.RoomEvent;

public class RoomStickerView extends RelativeLayout {

    private static final String TAG = "RoomStickerView";
    /**
     * Pixel size of the scale and close handles. The inner view is one ICON_SIZE larger than the
     * outline in each direction, so the handles can sit half outside the outline's corners.
     */
    @BindDimen(R.dimen.room_sticker_icon_size)
    int ICON_SIZE;

    @BindView(R.id.room_sticker_outline)
    RelativeLayout mOutline;

    @BindView(R.id.room_sticker_img)
    ImageView mStickerImage;

    @BindView(R.id.room_sticker_text)
    TextView mStickerText;

    @BindView(R.id.room_sticker_scale)
    ImageView mStickerScale;

    @BindView(R.id.room_sticker_close)
    ImageView mStickerClose;

    /**
     * Input field shared with the host. It is set in addSticker, which also attaches textWatcher,
     * and it is cleared by release.
     */
    private EditText editText;

    /**
     * Parent this view is added to. It is used to remove the sticker and to get the window token
     * when hiding the keyboard.
     */
    private ViewGroup container;
    /**
     * Inflated sticker layout whose left, top, right and bottom are changed directly while
     * dragging and scaling.
     */
    private View stickerView;
    /**
     * Only addSticker sets this, so it stays null for static stickers, and buildStickerId then
     * returns "0".
     */
    private RoomStickerItem stickerItem;

    /**
     * True from an edit-mode ACTION_DOWN on the body until UP or CANCEL. MOVE events act only
     * while it is set.
     */
    private boolean dragging;

    /**
     * Previous touch point in this view's coordinates. Each MOVE applies the change from this
     * point and then overwrites it.
     */
    private float lastX;
    private float lastY;
    /**
     * Chosen once at ACTION_DOWN from whether the scale handle was hit, and fixed for the rest of
     * the gesture.
     */
    private boolean scaling;
    /**
     * Four corner points as x,y pairs, clockwise from top-left, in screen coordinates.
     */
    private float[] corners;

    /**
     * Width over height of stickerView, captured after the first layout. scaleSticker derives each
     * new height from it, so the proportions stay fixed while resizing.
     */
    private float aspectRatio;
    /**
     * Outline width after the first layout. The current outline width divided by this gives scale.
     */
    private int outlineBaseWidth;

    private StickerListener listener;

    /**
     * While true, text changes still update the caption, but onContentChanged is not called.
     */
    private boolean editing;

    /**
     * Gates dragging, scaling and opening the editor. When false, taps post a
     * "room_sticker_clicked" event instead.
     */
    private boolean editMode = false;

    /**
     * Set on the first edit-mode move and never cleared here. From then on onLayout skips the
     * superclass, so bounds set by hand survive later layout passes.
     */
    private boolean layoutLocked = false;
    private int stateCode = 0;

    /**
     * False for static stickers. Touch handling, the editor methods and dismissEditor all return
     * early when it is false.
     */
    private boolean interactive = true;

    /**
     * Current outline width relative to outlineBaseWidth, for example 1.5 when the outline grew
     * from 200 to 300 px. It is applied to the image and text and saved by getStickerEntity.
     */
    private float scale = 1f;
    /**
     * Number of pixels of the sticker that moveSticker keeps on screen on each side.
     */
    private final int minSize = 40;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Ignores changes while the editor is hidden. Because hideEditor sets GONE before its
        // setText(""), clearing the field does not wipe the caption.
        @Override
        public void afterTextChanged(Editable editable) {
            if(editText.getVisibility() == GONE){
                return;
            }
            mStickerText.setText(editText.getText().toString());
            if ((listener != null) && !editing) {
                listener.onContentChanged(editText.getText().toString());
            }
        }
    };

    /**
     * Only constructor. The content is built later by addSticker or addStaticSticker.
     */
    public RoomStickerView(Context context) {
        super(context);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setInEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Inflates the layout, binds the fields to it, sizes the children from half the screen width,
     * centers the layout, adds this view at full size to the container and attaches the watcher.
     * On the first global layout it records corners, outlineBaseWidth and aspectRatio. Scaling and
     * getStickerEntity depend on those values, so they need that first layout to have run.
     */
    public void addSticker(final ViewGroup container, RoomStickerItem item, EditText editText) {
        this.container = container;
        this.stickerItem = item;
        this.editText = editText;
        this.interactive = true;
        stickerView = LayoutInflater.from(getContext()).inflate(R.layout.view_room_sticker, null, false);
        ButterKnife.bind(this, stickerView);

        // Example: a 1080 px screen gives an image width of 540 px and a height of 540 / 3.61,
        // which truncates to 149 px.
        int screenWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
        int height = (int)(screenWidth / 3.61f);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStickerImage.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        mStickerImage.setImageResource(stickerItem.getResId());

        // The caption starts 26% into the image (140 px for a 540 px image) and fills the lower
        // 80% of the image height. For a 149 px image that is a 119 px height and a 29 px top
        // margin.
        int textLeftMargin = (int)(screenWidth * 0.26f);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mStickerText.getLayoutParams();
        params1.leftMargin = textLeftMargin;
        params1.width = screenWidth - textLeftMargin;
        params1.height = (int)(height * 0.8f);
        params1.topMargin = (int)(height * 0.2f);
        mStickerText.setHint(item.getHint());

        // The outline is as wide as the image and three times as tall, so 447 px in the example
        // above.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mOutline.getLayoutParams();
        params2.width = screenWidth;
        params2.height = 3 * height;

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth + ICON_SIZE, params2.height + ICON_SIZE);
        params3.addRule(CENTER_IN_PARENT);
        addView(stickerView, params3);
        // -1 is MATCH_PARENT in both directions, so this view covers the container and receives
        // touches anywhere. That is what lets a touch outside the body close the editor.
        container.addView(this, new RelativeLayout.LayoutParams(-1, -1));

        this.editText.addTextChangedListener(textWatcher);

        // Sizes are known only after layout. The listener removes itself, so the baseline values
        // are captured once and are not overwritten after resizing.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                corners = new float[8];
                int[] location = new int[2];
                stickerView.getLocationOnScreen(location);
                corners[0] = location[0];
                corners[1] = location[1];
                corners[2] = location[0] + stickerView.getWidth();
                corners[3] = location[1];
                corners[4] = corners[2];
                corners[5] = corners[3] + stickerView.getHeight();
                corners[6] = location[0];
                corners[7] = corners[5];
                outlineBaseWidth = mOutline.getWidth();
                aspectRatio = (float) stickerView.getWidth() / stickerView.getHeight();
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Fills the editor with the current caption, shows it, focuses it, forces the soft keyboard
     * and puts the cursor at the end, then flags editing and notifies the listener. Exceptions are
     * only logged, so a failure part way through leaves editing unchanged.
     */
    private void showEditor(String content, EditText et) {
        if (!interactive) return;
        try {
            et.setText(content);
            et.setVisibility(VISIBLE);
            et.requestFocus();
            et.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            et.setSelection(et.getText().length());
            editing = true;
            if (listener != null) {
                listener.onEditingChanged(true);
            }
        } catch (Exception e){
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Returns early when the editor is already GONE, so the listener hears onEditingChanged(false)
     * at most once after each show. The field is hidden before its text is cleared, so the watcher
     * ignores the clearing.
     */
    private void hideEditor(EditText et)  {
        if (!interactive) return;
        try {
            if (et.getVisibility() == GONE) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(container.getApplicationWindowToken(), 0);
            }
            et.setVisibility(GONE);
            editing = false;
            et.setText("");
            et.clearFocus();
            if (listener != null) {
                listener.onEditingChanged(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Bound to clicks on the image. In edit mode it opens the editor with the caption; otherwise
     * it broadcasts an event that carries this view.
     */
    @OnClick(R.id.room_sticker_img)
    public void clickStickerInput() {
        if (!interactive) {
            return;
        }
        if (editMode) {
            String content = mStickerText.getText().toString();
            showEditor(content, editText);
        } else {
            EventBus.getDefault().post(new RoomEvent("room_sticker_clicked", this));
        }
    }

    /**
     * Dispatches touch gestures on this full-size view. A down on the body removes the sticker if
     * it hits the close button, starts a drag in edit mode, or broadcasts a click otherwise. A
     * down outside the body closes an open editor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isBodyHit(x, y)) {
                    if(isCloseButtonHit(x, y)){
                        if (listener != null) {
                            listener.onStickerRemoved(this);
                        }
                        // The listener is called before removal, so it can still read the view's
                        // state.
                        container.removeView(this);
                        return true;
                    }

                    if (editMode) {
                        dragging = true;
                        lastX = x;
                        lastY = y;
                        // A down on the scale handle turns the whole gesture into a resize instead
                        // of a move.
                        scaling = isScaleHandleHit(x, y);
                        return true;
                    } else {
                        EventBus.getDefault().post(new RoomEvent("room_sticker_clicked", this));
                    }
                } else {
                    if (editing) {
                        hideEditor(editText);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Outside edit mode the gesture is not consumed. In edit mode the return value is
                // whether a drag was active, so UP is consumed only for gestures that started on
                // the body.
                if (!editMode) {
                    return false;
                }
                boolean retlt = dragging;
                if ((lastX != 0) && (lastY != 0)) {
                    lastX = lastY = 0;
                }
                dragging = false;
                scaling = false;
                return retlt;
            }
            case MotionEvent.ACTION_MOVE: {
                // Each move applies the change since the previous event and then stores the
                // current point, so the motion adds up in steps. layoutLocked is set first, so the
                // next layout pass keeps the new bounds.
                if (dragging && editMode) {
                    layoutLocked = true;
                    if (scaling) {
                        scaleSticker(lastX, lastY, x, y);
                    } else {
                        moveSticker(lastX, lastY, x, y);
                    }
                    postInvalidate();
                    lastX = x;
                    lastY = y;
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps the end point to the screen, refuses to grow past the screen width or shrink below a
     * quarter of it, and takes the ratio from the axis that moved more. Example: width 600 and a
     * horizontal drag of +30 give a ratio of 1.05 and a new width of 630, and the height follows
     * from aspectRatio. resizeView then keeps the center fixed.
     */
    private void scaleSticker(float startX, float startY, float endX, float endY) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        if (endX < 0) {
            endX = 0;
        } else if (endX > screenWidth) {
            endX = screenWidth;
        }
        if (endY < 0) {
            endY = 0;
        } else if (endY > screenHeight) {
            endY = screenHeight;
        }

        // The limits are checked against the width before this step, so a single step can end
        // slightly past either limit. A drag in the opposite direction is still allowed.
        if ((stickerView.getWidth() > screenWidth) && (!isDominantNegative(startX, startY, endX, endY))){
            return;
        }

        if ((stickerView.getWidth() < screenWidth / 4) && (isDominantNegative(startX, startY, endX, endY))){
            return;
        }

        float scaleRatio = 0;
        if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
            scaleRatio = 1 + (endX - startX) / stickerView.getWidth();
        } else {
            scaleRatio = 1 + (endY - startY) / stickerView.getHeight();
        }

        int oldWidth = stickerView.getWidth();
        int oldHeight = stickerView.getHeight();
        int newWidth = (int)((float)stickerView.getWidth() * scaleRatio);
        int newHeight = (int)((float)newWidth / aspectRatio);
        resizeView(stickerView, newWidth - oldWidth, newHeight - oldHeight);

        updateChildLayout();
    }

    /**
     * Splits each difference between both edges using integer division. For example, a wDiff of 31
     * moves each edge by 15, so the width grows by 30.
     */
    private void resizeView(View stickerView, int wDiff, int hDiff) {
        stickerView.setLeft(stickerView.getLeft() - wDiff / 2);
        stickerView.setRight(stickerView.getRight() + wDiff / 2);
        stickerView.setTop(stickerView.getTop() - hDiff / 2);
        stickerView.setBottom(stickerView.getBottom() + hDiff / 2);
    }

    /**
     * Returns the sign of the change on the axis that moved more. Ties go to the vertical axis,
     * matching the choice made in scaleSticker.
     */
    private boolean isDominantNegative(float startX, float startY, float endX, float endY) {
        if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
            return (endX - startX) < 0;
        } else {
            return (endY - startY) < 0;
        }
    }

    /**
     * Re-pins the outline and scale handle to the inner view's new size, then derives scale from
     * the outline width. The image and text keep their layout sizes and are re-centered in the
     * outline, and scale is applied through their scale properties.
     */
    private void updateChildLayout() {
        mOutline.setRight(stickerView.getWidth() - ICON_SIZE / 2);
        mOutline.setBottom(stickerView.getHeight() - ICON_SIZE / 2);

        mStickerScale.setLeft(stickerView.getWidth() - ICON_SIZE);
        mStickerScale.setRight(stickerView.getWidth());
        mStickerScale.setTop(stickerView.getHeight() - ICON_SIZE);
        mStickerScale.setBottom(stickerView.getHeight());
        scale = (float)mOutline.getWidth() / outlineBaseWidth;

        int w0 = mStickerImage.getWidth();
        int h0 = mStickerImage.getHeight();
        mStickerImage.setLeft((mOutline.getWidth() - w0)/2);
        mStickerImage.setRight(mStickerImage.getLeft() + w0);
        mStickerImage.setTop((mOutline.getHeight() - h0)/2);
        mStickerImage.setBottom(mStickerImage.getTop() + h0);
        mStickerImage.setScaleX(scale);
        mStickerImage.setScaleY(scale);

        Logger.debug(TAG, String.format("w:%d, h:%d", mStickerText.getWidth(), mStickerText.getHeight()));
        // Uses the same 26% and 20% offsets as addSticker, measured on the unscaled image size, so
        // the caption keeps its place on the image when both are scaled.
        int left = (int) (w0 * 0.26f);
        int top = (int) (h0 * 0.2f);
        mStickerText.setLeft(mStickerImage.getLeft() + left);
        mStickerText.setTop(mStickerImage.getTop() + top);
        mStickerText.setRight(mStickerText.getLeft() + w0 -left);
        mStickerText.setBottom(mStickerText.getTop() + h0 - top);
        // The X pivot is the image's horizontal center expressed relative to the text's left edge,
        // so the text scales around the same vertical line as the image.
        mStickerText.setPivotX(w0 / 2.0f - left);
        mStickerText.setPivotY(mStickerText.getHeight() / 2);
        mStickerText.setScaleX(scale);
        mStickerText.setScaleY(scale);
    }

    /**
     * Shifts the inner view by the touch change, clamped so that at least minSize px stay inside
     * the screen. Example: with a 1080 px screen, left at 1000 and dx of +100, the new left of
     * 1100 exceeds 1040, so dx becomes 40.
     */
    private void moveSticker(float startX, float startY, float endX, float endY) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        float dx = endX - startX;
        float dy = endY - startY;

        int w = stickerView.getWidth();
        int h = stickerView.getHeight();
        int left = stickerView.getLeft();
        int top = stickerView.getTop();
        int right = stickerView.getRight();
        int bottom = stickerView.getBottom();
        // keep at least minSize pixels of the sticker on screen
        if (right + dx < minSize) {
            dx = minSize - right;
        } else if (left + dx > screenWidth - minSize) {
            dx = screenWidth - minSize -left;
        }

        if (bottom + dy < minSize) {
            dy = minSize - bottom;
        } else if (top + dy > screenHeight - minSize) {
            dy = screenHeight -minSize - top;
        }
        // The right and bottom edges are re-derived from the saved w and h, so a move never
        // changes the size. dx and dy are truncated to int.
        stickerView.setLeft((int) (stickerView.getLeft()+dx));
        stickerView.setRight(stickerView.getLeft()+w);
        stickerView.setTop((int) (stickerView.getTop()+dy));
        stickerView.setBottom(stickerView.getTop()+h);
    }

    /**
     * Tests the touch point against the close button's rectangle in screen coordinates.
     */
    private boolean isCloseButtonHit(float x, float y) {
        int location[] = new int[2];
        mStickerClose.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0] + mStickerClose.getWidth(), location[1] + mStickerClose.getHeight());
        return rect.contains(x, y);
    }

    /**
     * Sets the anti-alias flag on all child drawing, which smooths the edges of the scaled image
     * and text.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        super.dispatchDraw(canvas);
    }

    /**
     * Tests against the axis-aligned bounding box of the four points. RectF.contains includes the
     * left and top edges but not the right and bottom ones.
     */
    private boolean isPointInQuad(float[] corners, float x, float y) {
        float minX = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        float maxX = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        float minY = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        float maxY = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
        RectF rect = new RectF(minX, minY, maxX, maxY);
        return rect.contains(x, y);
    }

    /**
     * Rebuilds corners from the current screen position on every call, so the test follows earlier
     * moves and resizes.
     */
    private boolean isBodyHit(float x, float y) {
        int[] tmpLoc = new int[2];
        stickerView.getLocationOnScreen(tmpLoc);
        corners = new float[]{
                tmpLoc[0], tmpLoc[1],
                tmpLoc[0] + stickerView.getWidth(), tmpLoc[1] ,
                tmpLoc[0] + stickerView.getWidth(), tmpLoc[1] + stickerView.getHeight(),
                tmpLoc[0] , tmpLoc[1] + stickerView.getHeight()
        };
        return isPointInQuad(corners, x, y);
    }

    /**
     * Tests the touch point against the scale handle's rectangle in screen coordinates.
     */
    private boolean isScaleHandleHit(float x, float y) {
        int tmpLoc[] = new int[2];
        mStickerScale.getLocationOnScreen(tmpLoc);
        RectF rect = new RectF(tmpLoc[0], tmpLoc[1], tmpLoc[0] + mStickerScale.getWidth(), tmpLoc[1] + mStickerScale.getHeight());
        return rect.contains(x, y);
    }

    /**
     * While locked, the superclass is skipped and children keep the bounds that were set by hand.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutLocked) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Removes the sticker from its container when the caption is empty, then closes the editor if
     * it is open. Returns true only when this call closed an open editor.
     */
    public boolean dismissEditor() {
        if (!interactive) return false;
        if (container != null && TextUtils.isEmpty(getStickerContent())) {
            container.removeView(this);
        }
        if (editing) {
            hideEditor(editText);
            return true;
        }
        return false;
    }

    /**
     * Inserts this view at index 1, just above the target's first child. The target therefore
     * needs at least one child already.
     */
    public void moveToLayer(ViewGroup src, ViewGroup target) {
        src.removeView(this);
        target.addView(this, 1, new RelativeLayout.LayoutParams(-1, -1));
        target.invalidate();
    }

    /**
     * True hides the handles and outline background, detaches the watcher and leaves edit mode.
     * False restores the handles and background, reattaches the watcher and enters edit mode.
     */
    public void setEditState(boolean isPublish) {
        if (isPublish) {
            mStickerClose.setVisibility(INVISIBLE);
            mStickerScale.setVisibility(INVISIBLE);
            mOutline.setBackgroundResource(0);
            if(editText!=null){
                editText.removeTextChangedListener(textWatcher);
            }

            editMode = false;
        } else {
            mStickerClose.setVisibility(VISIBLE);
            mStickerScale.setVisibility(VISIBLE);
            mOutline.setBackgroundResource(R.drawable.room_sticker_bg);
            if(editText!=null){
                editText.addTextChangedListener(textWatcher);
            }
            editMode = true;
        }
    }

    /**
     * Detaches and drops editText and the listener, so no further callbacks reach the host.
     */
    public void release() {
        if(editText != null){
            editText.removeTextChangedListener(textWatcher);
            editText = null;
        }
        listener = null;
    }

    public String getStickerContent() {
        return mStickerText.getText().toString();
    }

    /**
     * Builds a non-interactive sticker. interactive is set to false before applySticker runs, so
     * applySticker takes its static branch. setEditState runs while editText may still be null, so
     * here it mainly hides the handles.
     */
    public void addStaticSticker(final ViewGroup container, RoomSticker sticker) {
        this.container = container;
        stickerView = LayoutInflater.from(getContext()).inflate(R.layout.view_room_sticker, null, false);
        ButterKnife.bind(this, stickerView);
        interactive = false;
        setEditState(true);
        applySticker(sticker);
        container.addView(this, 1);
    }

    /**
     * Builds a RoomSticker whose id joins a prefix from buildStickerId with the current time. The
     * position is the image's screen top-left divided by the screen size, for example x 270 on a
     * 1080 px screen gives 0.25. The bottom-right uses the image width times scale, and its height
     * is that width divided by 3.61 rather than the measured height.
     */
    public RoomSticker getStickerEntity() {
        RoomSticker stickerInfo = new RoomSticker();
        stickerInfo.setSticker_id(buildStickerId(stickerItem, String.valueOf(System.currentTimeMillis())));
        stickerInfo.setTs(System.currentTimeMillis());

        stickerInfo.setContent(mStickerText.getText().toString());

        int[] tmpLoc = new int[2];
        mStickerImage.getLocationOnScreen(tmpLoc);
        int imageWidth = (int) (mStickerImage.getWidth() * scale);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());

        stickerInfo.setTop_left_x(tmpLoc[0] / (float)screenWidth);
        stickerInfo.setTop_left_y(tmpLoc[1] / (float)screenHeight);

        stickerInfo.setBottom_right_x((tmpLoc[0] + imageWidth) / (float)screenWidth);
        stickerInfo.setBottom_right_y((tmpLoc[1] + (int)(imageWidth / 3.61f)) / (float)screenHeight);

        stickerInfo.setScale((float)mOutline.getWidth() / outlineBaseWidth);

        return stickerInfo;
    }

    /**
     * Reverses getStickerEntity. The saved box has the scaled size, so dw and dh recover the
     * unscaled image inset. Example: with a scale of 2 and w of 400, dw is 100, the image width is
     * 200, and a scale of 2 brings it back to 400.
     */
    public void applySticker(RoomSticker sticker) {
        mStickerText.setText(sticker.getContent());

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());

        int left = (int)(screenWidth * sticker.getTop_left_x());
        int top = (int)(screenHeight * sticker.getTop_left_y());
        int right = (int)(screenWidth * sticker.getBottom_right_x());
        int bottom = (int)(screenHeight * sticker.getBottom_right_y());
        int w = right - left;
        int h = bottom - top;

        int dw = (int) ((sticker.getScale() - 1) * w / (sticker.getScale() * 2));
        int dh = (int) ((sticker.getScale() - 1) * h / (sticker.getScale() * 2));

        // bounds of the unscaled image inside the saved (scaled) bounds
        int imageLeft = left + dw;
        int imageTop = top + dh;
        int imageRight = right - dw;
        int imageBottom = bottom - dh;

        // Reuses the existing params when stickerView is already attached; otherwise it creates
        // new params and attaches the view further down.
        RelativeLayout.LayoutParams stickerParams = null;
        if (stickerView.getParent() != null) {
            stickerParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        } else {
            stickerParams = new RelativeLayout.LayoutParams(w, h);
        }
        // The interactive layout is three times the image height plus one ICON_SIZE, and its top
        // is raised by h, so the image sits in the middle third of the outline. The static layout
        // places the image with margins.
        if (interactive) {
            stickerParams.width = w + ICON_SIZE;
            stickerParams.height = h * 3 + ICON_SIZE;
            stickerView.setLeft(left - ICON_SIZE / 2);
            stickerView.setRight(stickerView.getLeft() + stickerParams.width);
            stickerView.setTop(top - ICON_SIZE / 2 - h);
            stickerView.setBottom(stickerView.getTop() + stickerParams.height);
        } else {
            stickerParams.leftMargin = left;
            stickerParams.topMargin = top;
            // A negative right margin is set only when the saved right edge lies past the screen
            // edge.
            if (right > screenWidth) {
                stickerParams.rightMargin = screenWidth - right;
            }
            stickerParams.width = w;
            stickerParams.height = h;
        }

        if(stickerView.getParent() == null){
            addView(stickerView, stickerParams);
        }

        // The interactive outline is inset by half an ICON_SIZE, matching the layout used by
        // updateChildLayout. The static outline is exactly the image box with no margins.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mOutline.getLayoutParams();
        if (interactive) {
            params2.width = w;
            params2.height = h * 3;
            mOutline.setLeft(ICON_SIZE / 2);
            mOutline.setRight(mOutline.getLeft() + params2.width);
            mOutline.setTop(ICON_SIZE / 2);
            mOutline.setBottom(mOutline.getTop() + params2.height);
        } else {
            params2.width = w;
            params2.height = h;
            params2.setMargins(0, 0, 0, 0);
        }

        if (interactive) {
            mStickerScale.setLeft(w);
            mStickerScale.setRight(mStickerScale.getLeft() + ICON_SIZE);
            mStickerScale.setTop(h * 3);
            mStickerScale.setBottom(mStickerScale.getTop() + ICON_SIZE);
        }

        // The params hold the unscaled size, and the scale properties set below bring the image
        // back to its saved size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStickerImage.getLayoutParams();
        params.width =  imageRight - imageLeft;
        params.height = imageBottom - imageTop;
        if (interactive) {
            mStickerImage.setLeft((mOutline.getWidth() - params.width) / 2);
            mStickerImage.setRight(mStickerImage.getLeft() + params.width);
            mStickerImage.setTop((mOutline.getHeight() - params.height) / 2);
            mStickerImage.setBottom(mStickerImage.getTop() + params.height);
        }else{
            // The image resource is set only in the static path; an interactive sticker already
            // has it from addSticker.
            mStickerImage.setImageResource(sticker.getResById());
        }
        mStickerImage.setScaleX(sticker.getScale());
        mStickerImage.setScaleY(sticker.getScale());

        // The caption offset is 26% of the unscaled image width, the same rule that addSticker and
        // updateChildLayout use.
        int textLeftMargin = (int)(params.width * 0.26f);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mStickerText.getLayoutParams();

        if (interactive) {
            int textTopMargin = (int)(params.height * 0.2f);
            mStickerText.setLeft(mStickerImage.getLeft() + textLeftMargin);
            mStickerText.setTop(mStickerImage.getTop() + textTopMargin);
            mStickerText.setRight(mStickerText.getLeft() + params.width -textLeftMargin);
            mStickerText.setBottom(mStickerText.getTop() + params.height - textTopMargin);
            mStickerText.setPivotX(params.width / 2.0f - textLeftMargin);
            mStickerText.setPivotY(mStickerText.getHeight() / 2);
        } else {
            // In the static layout the caption is placed with margins, shifted right by dw to line
            // up with the unscaled image inside the saved box.
            params1.leftMargin = dw + textLeftMargin;
            params1.width = params.width - textLeftMargin;
            params1.height = (int)(params.height * 0.8f);
            params1.topMargin = (int)(params.height * 0.2f);
            mStickerText.setText(sticker.getContent());
            mStickerText.setPivotX(params.width / 2 - textLeftMargin);
            mStickerText.setPivotY(params1.height / 2);
        }
        mStickerText.setScaleX(sticker.getScale());
        mStickerText.setScaleY(sticker.getScale());
    }

    /**
     * Maps each known drawable to a numeric prefix joined to the time with an underscore. An
     * unknown drawable gives the "0_" prefix, and a null item gives "0" with no time.
     */
    private String buildStickerId(RoomStickerItem item, String time) {
        if(item == null){
            return "0";
        }
        switch (item.getResId()) {
            case R.drawable.icon_room_sticker_aircraft:
                return "7_" + time;
            case R.drawable.icon_room_sticker_facebook:
                return "3_" + time;
            case R.drawable.icon_room_sticker_instagram:
                return "2_" + time;
            case R.drawable.icon_room_sticker_line:
                return "1_" + time;
            case R.drawable.icon_room_sticker_mascot:
                return "6_" + time;
            case R.drawable.icon_room_sticker_steamship:
                return "8_" + time;
            case R.drawable.icon_room_sticker_taidibear:
                return "5_" + time;
            case R.drawable.icon_room_sticker_twitter:
                return "4_" + time;
            default:
                return "0_" + time;
        }
    }

    /**
     * Only logs, then keeps the superclass's interception behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.debug(TAG, "onInterceptTouchEvent");
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Public hit test on the image area. It starts at the image's screen top-left, takes its width
     * from the outline and its height from that width divided by 3.61.
     */
    public boolean isImageHit(float x, float y) {
        int[] tmpLoc = new int[2];
        mStickerImage.getLocationOnScreen(tmpLoc);

        RectF rect = new RectF(tmpLoc[0], tmpLoc[1], tmpLoc[0] + mOutline.getWidth(), (int) (tmpLoc[1] + mOutline.getWidth() / 3.61f));
        return rect.contains(x, y);
    }

    /**
     * Callbacks for removal through the close button, the editor being shown or hidden, and
     * caption changes made outside editing.
     */
    public interface StickerListener {
        void onStickerRemoved(RoomStickerView view);

        void onEditingChanged(boolean editing);

        void onContentChanged(String content);
    }
}
