/*
 * Turns touches on a container of StickerView children into selection, dragging, pinch or handle
 * scaling and rotation, and deletion of stickers. On touch-down it hit-tests the children from top
 * to bottom, deselects the others, removes at most one emptied text sticker, and picks a mode from
 * where the finger landed. Each move rebuilds the sticker's matrix from a copy saved at
 * touch-down, so changes are measured from the gesture's start instead of piling up, and then asks
 * the sticker to recompute its corners. Subclasses get touched, clicked and deleted callbacks.
 */
package com.quaronia.tutulive.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * StickerTouchListener
 * Description: 用于处理Sticker的拖动、缩放、旋转和删除操作
 */

public abstract class StickerTouchListener implements View.OnTouchListener {

    /**
     * Subtracted from raw event coordinates so they land in the space that the stickers' bounds
     * and icon rects are tested in.
     */
    private PointF originPoint;
    private PointF downPoint = new PointF();
    /**
     * Sticker matrix at touch-down; every move resets the sticker to it before applying the
     * gesture's total translation, scale or rotation.
     */
    private Matrix startMatrix = new Matrix();
    /**
     * Finger distance at the first two-finger move, used as the pinch base; zero means not yet
     * recorded, and only the default branch of onTouch clears it.
     */
    private float lastPinchDistance;
    private float startAngle;
    /**
     * Distance from the sticker's centre to its bottom-right corner, half its diagonal, when the
     * gesture began.
     */
    private float startDistance;
    /**
     * Midpoint of the top-left and bottom-right corners, which stays the content's centre under
     * any scale or rotation; pivot for both.
     */
    private PointF centerPoint;

    private StickerView currentSticker;

    private enum ChangeMode {
        NONE,
        DOWN,
        DRAG,
        ZOOM,
        DELETE,
    }

    private ChangeMode changeMode;

    protected StickerTouchListener(PointF originPoint) {
        this.originPoint = originPoint;
    }

    public void setOriginPoint(PointF originPoint) {
        this.originPoint = originPoint;
    }

    /**
     * Detect touch event
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX() - originPoint.x;
        float y = event.getRawY() - originPoint.y;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                currentSticker = null;

                ViewGroup parent = (ViewGroup) v;
                int childCount = parent.getChildCount();

                // do something to judge whether the user are trying to touch a sticker view
                for (int index = childCount - 1; index >= 0; index--) {
                    if (parent.getChildAt(index) instanceof StickerView) {
                        final StickerView stickerView = (StickerView) parent.getChildAt(index);

                        // Children are scanned from the last added, which draws on top, so
                        // overlapping stickers resolve to the visible one.
                        if (stickerView.getRectF().contains(x, y)) {
                            stickerView.updateSelection(true);
                            currentSticker = stickerView;
                            break;
                        }
                    }
                }

                // try to find out who should be removed
                for (int index = childCount - 1; index >= 0; index--) {
                    if (parent.getChildAt(index) instanceof StickerView) {
                        StickerView sticker = (StickerView) parent.getChildAt(index);
                        if (sticker == currentSticker) {
                            continue;
                        }
                        // True only for an unselected non-image sticker with empty text; the break
                        // means at most one such sticker is removed per touch-down.
                        if (sticker.updateSelection(false)) {
                            parent.removeView(sticker);
                            onStickerDeleted(sticker);
                            break;
                        }
                    }
                }

                onStickerTouched(currentSticker);
                if (currentSticker == null) {
                    // Called with null too when nothing was hit; returning false then leaves this
                    // event to the view's own touch handling.
                    return false;
                }

                // continue to handle the touch event
                downPoint.set(x, y);
                startMatrix.set(currentSticker.getRawMatrix());
                changeMode = ChangeMode.DOWN;

                final RectF rotateRect = currentSticker.getRotateRect();
                final RectF removeRect = currentSticker.getRemoveRect();
                // getRotateRect is null for NORMAL_TEXT, so plain text can never enter ZOOM
                // through the handle.
                if (rotateRect != null && rotateRect.contains(x, y)) {
                    changeMode = ChangeMode.ZOOM;

                    // now we are going to calculate the origin angle and distance
                    centerPoint = midPoint(currentSticker.getLeftTop(), currentSticker.getRightBottom());
                    // Example: corners (100,100) and (300,300) give centre (200,200) and
                    // startDistance about 141.4; dragging the handle to 212.1 from the centre
                    // later gives scale 1.5.
                    startDistance = distance(centerPoint, currentSticker.getRightBottom());
                    startAngle = angleBetween(centerPoint, downPoint);
                } else if (removeRect.contains(x, y)) {
                    // The sticker goes at once; DELETE then makes later moves do nothing and keeps
                    // ACTION_UP from reporting a click.
                    changeMode = ChangeMode.DELETE;
                    onStickerDeleted(currentSticker);
                    parent.removeView(currentSticker);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Plain text stickers never scale or rotate, so a second finger is ignored for
                // them.
                if (currentSticker == null || currentSticker.getStickerType() == StickerView.StickerType.NORMAL_TEXT) {
                    break;
                }

                // now we are going to calculate the origin angle between the two fingers
                centerPoint = midPoint(currentSticker.getLeftTop(), currentSticker.getRightBottom());
                startDistance = distance(centerPoint, currentSticker.getRightBottom());
                startAngle = getPointerAngle(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 2) {
                    // handle zoom & rotate event
                    if (currentSticker.getStickerType() != StickerView.StickerType.NORMAL_TEXT) {
                        float distance = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                        float mAngle = getPointerAngle(event) - startAngle;

                        // The first two-finger move only records the base; later moves apply only
                        // when the fingers are at least 15 pixels closer or farther than it.
                        if (lastPinchDistance == 0) {
                            lastPinchDistance = distance;
                        } else if (distance - lastPinchDistance >= 15 || distance - lastPinchDistance <= -15){
                            // The base is never updated, so fingers 200 apart at first and 300 now
                            // give scale 1.5, applied to startMatrix with the angle change since
                            // the second finger landed.
                            float scale = distance / lastPinchDistance;

                            currentSticker.getRawMatrix().set(startMatrix);
                            currentSticker.getRawMatrix().postScale(scale, scale, centerPoint.x, centerPoint.y);
                            currentSticker.getRawMatrix().postRotate(mAngle, centerPoint.x, centerPoint.y);
                        }
                    }

                } else if (event.getPointerCount() == 1) {
                    // handle drag & zoom & rotate event
                    switch (changeMode) {
                        case DOWN:
                        case DRAG:
                            currentSticker.getRawMatrix().set(startMatrix);

                            float dX = x - downPoint.x;
                            float dY = y - downPoint.y;

                            float touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                            // Once either axis passes the system touch slop the gesture is a drag
                            // and no longer a click; smaller offsets still move the sticker.
                            if (Math.abs(dX) > touchSlop || Math.abs(dY) > touchSlop) {
                                changeMode = ChangeMode.DRAG;
                            }

                            currentSticker.getRawMatrix().postTranslate(
                                    currentSticker.getStickerType() == StickerView.StickerType.NORMAL_TEXT ? 0 : dX,
                                    dY);
                            break;
                        case ZOOM:
                            // handle zoom and rotate
                            if (currentSticker.getStickerType() == StickerView.StickerType.NORMAL_TEXT) {
                                break;
                            }
                            PointF movePoint = new PointF(x, y);
                            final float moveDistance = distance(downPoint, movePoint);
                            float moveAngle = angleBetween(centerPoint, movePoint) - startAngle;

                            // Within 10 pixels of the touch-down point nothing changes, so a tap
                            // on the handle does not rescale by the offset between finger and
                            // handle centre.
                            if (moveDistance > 10) {
                                float scale = distance(centerPoint, movePoint) / startDistance;
                                currentSticker.getRawMatrix().set(startMatrix);
                                currentSticker.getRawMatrix().postScale(scale, scale, centerPoint.x, centerPoint.y);
                                currentSticker.getRawMatrix().postRotate(moveAngle, centerPoint.x, centerPoint.y);
                            }
                            break;
                    }
                }
                currentSticker.refreshCorners();
                break;
            }
            case MotionEvent.ACTION_UP:
                // a touch that neither dragged nor hit an icon counts as a click
                if (currentSticker != null && changeMode == ChangeMode.DOWN) {
                    onStickerClicked(currentSticker);
                }
                break;
            default:
                // Reached for actions such as a lifted second finger or a cancel; NONE stops
                // single-finger handling and the next pinch records a fresh base.
                lastPinchDistance = 0;
                changeMode = ChangeMode.NONE;
                break;
        }
        return true;
    }

    /**
     * Direction in degrees, -180 to 180, from the second pointer to the first; only differences of
     * two such values are used.
     */
    private float getPointerAngle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double rad = Math.atan2(deltaY, deltaX);

        return (float) Math.toDegrees(rad);
    }

    private float distance(PointF first, PointF second) {
        float distanceX = first.x - second.x;
        float distanceY = first.y - second.y;
        return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    private PointF midPoint(PointF first, PointF second) {
        PointF mid = new PointF();
        mid.set((first.x + second.x) / 2, (first.y + second.y) / 2);
        return mid;
    }

    private float angleBetween(PointF center, PointF point) {
        double deltaX = center.x - point.x;
        double deltaY = center.y - point.y;
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }


    protected abstract void onStickerTouched(StickerView sticker);

    protected abstract void onStickerClicked(StickerView sticker);

    protected abstract void onStickerDeleted(StickerView sticker);
}
