/*
 * Hosts a content view that slides horizontally between a closed position at left 0 and an open
 * position one width to the right, plus a vertical view that slides in from above or below.
 * Touches are classified on the first MOVE that passes a slop from the recorded down point.
 * Horizontal drags are handed to ViewDragHelper, which settles the content view on release.
 * Vertical drags offset the vertical view directly and settle it with a linear scroller.
 * computeScroll drives both animations and, once they stop and no finger is down, commits the
 * state and reports the finish to the listener; init must run before any touch arrives.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.dlcommon.log.Logger;

/**
 * 滑动布局, content view 可水平滑动, vertical view 可从上方或下方滑入
 */
public class RoomSlideLayout extends RelativeLayout {
    private static final String TAG = "RoomSlideLayout";

    // DRAG_HOR_LEFT 表示从左向右拖动， DRAG_HOR_RIGHT表示从右向左拖动, TOP BOTTOM 类推
    public enum DragStatus {DRAG_NONE, DRAG_HOR_LEFT, DRAG_HOR_RIGHT, DRAG_VER_TOP, DRAG_VER_BOTTOM,}

    public enum SlideStatus {SLIDE_OPEN, SLIDE_CLOSE, SLIDE_SLIDING }

    private DragListener dragListener;
    private ViewDragHelper dragHelper;
    private ScrollerCompat scroller;
    private View contentView, verticalView;
    /**
     * Direction of the gesture in progress; set when a MOVE is classified and reset to DRAG_NONE
     * only in computeScroll after settling ends.
     */
    private DragStatus dragStatus = DragStatus.DRAG_NONE; // 当前拖动状态
    /**
     * Only the horizontal slide keeps this state; SLIDE_SLIDING covers a horizontal drag until
     * computeScroll resolves it to OPEN or CLOSE.
     */
    private SlideStatus slideStatus = SlideStatus.SLIDE_CLOSE; // 左右拖动状态

    private boolean slideLeftEnabled, slideRightEnabled, slideTopEnabled, slideBottomEnabled; // 是否可滑动
    /**
     * Taken from onLayout's right and bottom edges; used as the open offset of the content view
     * and the off-screen offsets of the vertical view.
     */
    private int width, height;  // 滑动view的宽高
    /**
     * A horizontal drag commits only if the finger travelled more than halfWidth, a vertical one
     * only if more than quarterHeight.
     */
    private int halfWidth, quarterHeight;   // 是否滑出view的1/2, 1/4基准
    /**
     * Down point recorded in onInterceptTouchEvent; -1 after UP or CANCEL, which makes every swipe
     * test below return false.
     */
    private int[] downPosition; // 按下位置

    private int horizontalTouchSlop, verticalTouchSlop; // touch-slop 移动slop
    /**
     * Last MOVE position, used for per-move vertical deltas and as the release position in the
     * commit tests.
     */
    private int lastRawX, lastRawY; // 记录最后move值
    /**
     * Zero means the horizontal limit falls back to width.
     */
    private int maxHorizontalMove; //  水平最大值，两边滑动
    private boolean hideWhenOver = true; // 是否在dragover之后隐藏view
    /**
     * True from the first MOVE until UP or CANCEL; computeScroll does not commit or reset state
     * while it is set, because redraws also happen mid-gesture.
     */
    private boolean touching;

    /**
     * When false, a committed vertical drag leaves the vertical view visible.
     */
    public void setSlidHideWhenOver(boolean hideWhenOver){
        this.hideWhenOver = hideWhenOver;
    }

    // 设置滑动view及监听
    public void init(View contentView, View verticalView, DragListener dragListener, boolean dragHelper){
        // Without a ViewDragHelper both touch overrides fall through to RelativeLayout, so no
        // slide of either kind happens; left and right edge tracking lets onEdgeDragStarted fire.
        if(dragHelper) {
            this.dragHelper = ViewDragHelper.create(this, 0.5f, dragCallback);
            this.dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
        }
        // Used only to settle the vertical view after release.
        this.scroller = ScrollerCompat.create(getContext(), interpolator);
        this.contentView = contentView;
        this.verticalView = verticalView;
        this.dragListener = dragListener;
        downPosition = new int[2];
    }

    // 设置横向移动最大范围
    public void setHorzontailMaxMove(int maxHorizontalMove){
        // Pixels; also changes where a horizontal release settles, see onViewReleased.
        this.maxHorizontalMove = maxHorizontalMove;
    }

    public RoomSlideLayout(Context context) {
        super(context);
    }

    public RoomSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomSlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoomSlideLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets all four directions at once; onTouchEvent bypasses sliding only when all four are
     * false.
     */
    public void setEnableSlide(boolean enableSlide){
        slideLeftEnabled = enableSlide;
        slideRightEnabled = enableSlide;
        slideTopEnabled = enableSlide;
        slideBottomEnabled = enableSlide;
    }
    public void setEnableSlideLeft(boolean enableSlideLeft){
        this.slideLeftEnabled = enableSlideLeft;
    }

    public void setEnableSlideRight(boolean enableSlideRight){
        this.slideRightEnabled = enableSlideRight;
    }

    public void setEnableSlideTop(boolean enableSlideTop){
        this.slideTopEnabled = enableSlideTop;
    }

    public void setEnableSlideBottom(boolean enableSlideBottom){
        this.slideBottomEnabled = enableSlideBottom;
    }

    /**
     * Never intercepts by itself, since it always returns RelativeLayout's answer; it only records
     * the down point and keeps ViewDragHelper reset between gestures.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.debug(TAG, "onInterceptTouchEvent:" + event.getAction());
        if(dragHelper == null) {
            return super.onInterceptTouchEvent(event);
        }
        try {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Cancelling first clears helper state left from a previous gesture before it sees
                // the new DOWN.
                dragHelper.cancel();
                downPosition[0] = (int) event.getX();
                downPosition[1] = (int) event.getY();
                dragHelper.shouldInterceptTouchEvent(event);
            } else {
                dragHelper.cancel();
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    // Marks no gesture in progress so stale coordinates cannot classify a later
                    // MOVE.
                    downPosition[0] = -1;
                    downPosition[1] = -1;
                }
            }
        }catch(Exception e){
            Logger.error(TAG, e.getMessage());
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returns true for handled events so the MOVE and UP sequence keeps arriving; an exception is
     * logged and the event reported unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isSlideEnabled() || dragHelper == null){
            return super.onTouchEvent(event);
        }

        try {
            int action = event.getActionMasked();
            int rawx = (int) event.getRawX(), rawy = (int) event.getRawY();

            if (action == MotionEvent.ACTION_MOVE) {
                touching = true;

                // Classification runs until one case matches. A left drag needs the slide closed,
                // a right drag needs it open. Example for a 1080-wide layout: slop is 54, so a
                // 40px move stays unclassified and the next MOVE is tested again.
                if(dragStatus == DragStatus.DRAG_NONE) {
                    // 水平拖动
                    if (isLeftSwipe(rawx, rawy) && slideStatus == SlideStatus.SLIDE_CLOSE
                            && Math.abs(rawx - downPosition[0]) >= horizontalTouchSlop && contentView != null) {
                        // Capturing explicitly lets the drag start anywhere, not only at an edge,
                        // and the same MOVE is fed to the helper so it tracks from this point.
                        dragHelper.captureChildView(contentView, event.getPointerId(0));
                        dragHelper.processTouchEvent(event);
                        dragStatus = DragStatus.DRAG_HOR_LEFT;
                        slideStatus = SlideStatus.SLIDE_SLIDING;
                        if(dragListener != null)
                            dragListener.onDragStarted(dragStatus);
                    } else if (isRightSwipe(rawx, rawy) && slideStatus == SlideStatus.SLIDE_OPEN
                            && Math.abs(rawx - downPosition[0]) >= horizontalTouchSlop && contentView != null) {
                        dragHelper.captureChildView(contentView, event.getPointerId(0));
                        dragHelper.processTouchEvent(event);
                        dragStatus = DragStatus.DRAG_HOR_RIGHT;
                        slideStatus = SlideStatus.SLIDE_SLIDING;
                        if(dragListener != null)
                            dragListener.onDragStarted(dragStatus);
                    } else if (isUpSwipe(rawx, rawy)) {    // 垂直拖动
                        // The view is parked just below the layout on every qualifying MOVE, even
                        // before the slop is crossed, so it is in place when it becomes visible.
                        positionDragView(true);    // 设置view为底部下面
                        if (Math.abs(rawy - downPosition[1]) >= verticalTouchSlop && verticalView != null) {
                            verticalView.setVisibility(View.VISIBLE);
                            dragStatus = DragStatus.DRAG_VER_BOTTOM;
                            // The helper takes no part in vertical drags; from here the view is
                            // moved with offsetTopAndBottom.
                            dragHelper.cancel();
                            if (dragListener != null)
                                dragListener.onDragStarted(dragStatus);
                        }
                    } else if (isDownSwipe(rawx, rawy)) {
                        // Parks the view just above the layout for a drag coming in from the top.
                        positionDragView(false);
                        if (Math.abs(rawy - downPosition[1]) >= verticalTouchSlop && verticalView != null) {
                            verticalView.setVisibility(View.VISIBLE);
                            dragStatus = DragStatus.DRAG_VER_TOP;
                            dragHelper.cancel();
                            if (dragListener != null)
                                dragListener.onDragStarted(dragStatus);
                        }
                    }

                }else if(isHorizontalDragging()){
                       dragHelper.processTouchEvent(event);
                }else if((dragStatus == DragStatus.DRAG_VER_TOP && rawy - lastRawY > 0) || (dragStatus == DragStatus.DRAG_VER_BOTTOM && rawy - lastRawY < 0)){
                    Logger.debug(TAG, "offsetTopAndBottom:" + (rawy - lastRawY));
                    if (verticalView != null)
                        ViewCompat.offsetTopAndBottom(verticalView, rawy - lastRawY);
                }

                // Updated after the delta above so the next MOVE measures from this event.
                lastRawX = rawx;
                lastRawY = rawy;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // 在大于`touch slop`的情况下, UP时, 触发拖动view回弹的动画效果
                touching = false;
                if(isHorizontalDragging()) { // 水平拖动
                    // Passing UP to the helper triggers onViewReleased, which starts the settle
                    // animation.
                    dragHelper.processTouchEvent(event);
                }else if(isVerticalDragging()){  // 垂直拖动

                    // finaltop is a delta for startScroll, not an absolute top. Example, height
                    // 1920 and quarterHeight 480: a top drag released after 420px with top at
                    // -1500 gives -1920+1500 = -420, back to -1920 in 200ms; after 600px it goes
                    // to top 0 in 400ms.
                    int finaltop = 0; int duration = 0;
                    if(dragStatus == DragStatus.DRAG_VER_TOP && verticalView != null){ // top拖动
                        if (lastRawY - downPosition[1] <= quarterHeight) { // 回到原点
                            finaltop =  - height - verticalView.getTop();
                            duration = 200;
                        } else {
                            Logger.debug(TAG, "finaltop:" + verticalView.getTop());
                            finaltop = -verticalView.getTop();
                            duration = 400;
                        }
                    }else if(dragStatus == DragStatus.DRAG_VER_BOTTOM && verticalView != null){ // bottom拖动
                        // Mirrors the top case: small upward travel returns the view to top
                        // height, larger travel brings it to 0.
                        if (downPosition[1] - lastRawY <= quarterHeight) { // 回到原点
                            finaltop =  height - verticalView.getTop();
                            duration = 200;
                        } else {
                            finaltop = 0 - verticalView.getTop();
                            duration = 400;
                        }
                    }

                    if(verticalView != null) {
                        scroller.startScroll(0, verticalView.getTop(), 0, finaltop, duration);
                    }
                    // The redraw makes computeScroll run and step the scroller.
                    postInvalidate();
                }else{
                    // No drag was classified, so the views snap back to their resting positions.
                    restoreLayout();
                }
            }else{
                touching = false;
            }
        }catch(Exception e){
            Logger.error(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Recomputes the size-based thresholds on every layout. Example for a 1080x1920 layout at the
     * origin: horizontal slop 54, vertical slop 64, halfWidth 540, quarterHeight 480.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.debug(TAG, String.format("onLayout:changed:%s", slideStatus.name()));
        width = r;
        height = b;
        horizontalTouchSlop = (r - l) / 20;
        verticalTouchSlop = (b - t) / 30;
        halfWidth = (r - l) / 2;
        quarterHeight = (b - t) / 4;

        // During a drag the content view's position belongs to the helper or the gesture, so it is
        // not reset here.
        if(contentView != null && !isDragging()){
            if(slideStatus == SlideStatus.SLIDE_CLOSE){
                contentView.layout(0,0, width, height);
            }else if(slideStatus == SlideStatus.SLIDE_OPEN){
                contentView.layout(width, 0, width * 2, height);
            }
        }

    }

    /**
     * Runs on every redraw. The first two branches advance the horizontal settle or the vertical
     * scroller and request another frame; the last branch commits the result once both have
     * stopped.
     */
    @Override
    public void computeScroll() {
        if(dragHelper != null && isHorizontalDragging() && dragHelper.continueSettling(true)){
            Logger.debug(TAG, "hor computeScroll");
            ViewCompat.postInvalidateOnAnimation(this);
        }else if(isVerticalDragging() && scroller.computeScrollOffset() && verticalView != null){
            Logger.debug(TAG, String.format("ver compute, scroll y:%d, drag top:%d", scroller.getCurrY(), verticalView.getTop()));
            ViewCompat.offsetTopAndBottom(verticalView, scroller.getCurrY() - verticalView.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        }else{
            if(!touching) {
                Logger.debug(TAG, "computeScroll end, current drag:" + dragStatus.name());

                if (dragStatus == DragStatus.DRAG_HOR_LEFT) { // 已经向右滑出
                    // The commit uses the last finger position, not the view's final left,
                    // matching the test onViewReleased used to pick the settle target.
                    if (lastRawX - downPosition[0] > halfWidth) {
                        slideStatus = SlideStatus.SLIDE_OPEN;
                        if (contentView != null) {
                            contentView.layout(width, 0, width * 2, height);
                        }
                        if (dragListener != null) {
                            dragListener.onDragFinished(dragStatus);
                        }
                    } else {
                        // Below the threshold the content settled back, so no finish callback is
                        // sent.
                        slideStatus = SlideStatus.SLIDE_CLOSE;
                    }
                } else if (dragStatus == DragStatus.DRAG_HOR_RIGHT) {  // 已经向左滑回
                    if (downPosition[0] - lastRawX > halfWidth) {
                        slideStatus = SlideStatus.SLIDE_CLOSE;
                        if (contentView != null) {
                            contentView.layout(0, 0, width, height);
                        }
                        if (dragListener != null) {
                            dragListener.onDragFinished(dragStatus);
                        }
                    } else {
                        slideStatus = SlideStatus.SLIDE_OPEN;
                    }
                } else if (dragStatus == DragStatus.DRAG_VER_BOTTOM || dragStatus == DragStatus.DRAG_VER_TOP) {
                    // Finish is reported only when vertical travel exceeded a quarter of the
                    // height, the same test that picked the scroller's target on UP.
                    if (Math.abs(lastRawY - downPosition[1]) > quarterHeight && verticalView != null) {
                        if(hideWhenOver)
                            verticalView.setVisibility(View.GONE);
                        if (dragListener != null) {
                            dragListener.onDragFinished(dragStatus);
                        }
                    }
                }

                // Reset on every path, so the next MOVE starts a new classification.
                dragStatus = DragStatus.DRAG_NONE;
            }
        }
    }

    // 是否滑动可用
    private boolean isSlideEnabled(){
        return slideBottomEnabled || slideLeftEnabled || slideRightEnabled || slideTopEnabled;
    }

    // 从左向右滑动
    private boolean isLeftSwipe(int rawx, int rawy){
        // Integer division: a ratio below 1 means |dy| is smaller than |dx|. Example: dx 30, dy 29
        // gives 0 and passes; dy 30 gives 1 and fails.
        return downPosition[0] != -1 && rawx - downPosition[0] > 0 && slideLeftEnabled && Math.abs(rawx - downPosition[0]) != 0 && Math.abs(rawy - downPosition[1]) / Math.abs(rawx - downPosition[0]) < 1;
    }

    // 从右向左滑动
    private boolean isRightSwipe(int rawx, int rawy){
        return downPosition[0] != -1 && rawx - downPosition[0] < 0 && slideRightEnabled &&  Math.abs(rawx - downPosition[0]) != 0 && Math.abs(rawy - downPosition[1]) / Math.abs(rawx - downPosition[0]) < 1;
    }

    // 向上滑动
    private boolean isUpSwipe(int rawx, int rawy){
        // An integer ratio above 1 needs |dy| at least twice |dx|: dx 10 with dy 20 gives 2 and
        // passes, dy 19 gives 1 and fails. The nonzero-dx test avoids division by zero; the bottom
        // flag gates it because the view enters from below.
        return downPosition[1] != -1 && rawy - downPosition[1] < 0 && slideBottomEnabled &&  Math.abs(rawx - downPosition[0]) != 0 &&  Math.abs(rawy - downPosition[1]) / Math.abs(rawx - downPosition[0]) > 1;
    }

    // 向下滑动
    private boolean isDownSwipe(int rawx, int rawy){
        // Same ratio rule as isUpSwipe; downward swipes are gated by the top flag.
        return downPosition[1] != -1 && rawy - downPosition[1] > 0 && slideTopEnabled &&  Math.abs(rawx - downPosition[0]) != 0 &&  Math.abs(rawy - downPosition[1]) / Math.abs(rawx - downPosition[0]) > 1;
    }

    // 水平滑动
    private boolean isHorizontalDragging(){
        return dragStatus == DragStatus.DRAG_HOR_LEFT || dragStatus == DragStatus.DRAG_HOR_RIGHT;
    }

    // 垂直滑动
    private boolean isVerticalDragging(){
        return dragStatus == DragStatus.DRAG_VER_TOP || dragStatus == DragStatus.DRAG_VER_BOTTOM;
    }

    // 是否正在拖动
    private boolean isDragging(){
        return isHorizontalDragging() || isVerticalDragging();
    }

    // 设置top bottom view为top或者down
    private void positionDragView(boolean bottom){
        if(verticalView == null){
            return;
        }
        // Relayout is skipped when the view already sits there, since this runs on every
        // qualifying MOVE.
        int l = verticalView.getLeft(), t = verticalView.getTop(), r = verticalView.getRight(), b = verticalView.getBottom();
        if(bottom){
            if(l != 0 || t != height || r != width || b != height * 2)
                verticalView.layout(0, height, width, height * 2);
        }else{
            if(l != 0 || t != -height || r != width || b != 0)
                verticalView.layout(0,-height, width, 0);
        }
    }

    // 恢复到起始的位置
    private void restoreLayout(){
        if(dragStatus != DragStatus.DRAG_NONE){
            return;
        }

        if(contentView != null){
            if(slideStatus == SlideStatus.SLIDE_OPEN){
                contentView.layout(width, 0, width * 2, height);
            }else if(slideStatus == SlideStatus.SLIDE_CLOSE){
                contentView.layout(0,0, width, height);
            }
        }

        if(verticalView != null){
            // Hidden and laid over the whole layout, ready for positionDragView to park it
            // off-screen next time.
            verticalView.setVisibility(View.INVISIBLE);
            verticalView.layout(0,0,width,height);
        }
    }

    // 水平拖动回调
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {


        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Also consulted for edge drags; only the content view may be captured, and only when
            // a horizontal direction is enabled.
            boolean result = child == contentView && (slideLeftEnabled || slideRightEnabled);
            Logger.debug(TAG, "hor tryCaptureView:" + result);
            return result;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Logger.debug(TAG, "hor clampViewPositionHorizontal:" + width);
            // Only an upper bound: the content view cannot move right of width, or of
            // maxHorizontalMove when set.
            return maxHorizontalMove == 0 ? Math.min(width, left) : Math.min(maxHorizontalMove, left);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {  // only takecare horizontal moved
            Logger.debug(TAG, "hor clampViewPositionVertical");
            return 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat the content view as horizontally draggable.
            return maxHorizontalMove > 0 ? maxHorizontalMove : width;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Logger.debug(TAG, "hor onViewReleased:" + dragStatus.name());
            // Ignored unless onTouchEvent classified a horizontal drag.
            if(!isHorizontalDragging())
                return;

            int finalLeft, finalTop = 0;
            // Example, width 1080 and no max: a left drag released after 600px settles at 1080,
            // after 400px back at 0; a right drag of 400px returns to 1080.
            if(dragStatus == DragStatus.DRAG_HOR_LEFT){
                if (lastRawX - downPosition[0] > halfWidth) {
                    finalLeft = maxHorizontalMove > 0 ? maxHorizontalMove : width;   // 移出去
                } else{
                    finalLeft = 0;
                }
            }else if(dragStatus == DragStatus.DRAG_HOR_RIGHT){
                if (downPosition[0] - lastRawX <= halfWidth) {
                    finalLeft = width;    // 回到原点
                } else {
                    finalLeft = maxHorizontalMove > 0 ? width - maxHorizontalMove : 0;   // 移出去
                }
            }else{
                finalLeft = 0;
            }
            dragHelper.smoothSlideViewTo(releasedChild, finalLeft, finalTop);
            invalidate();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            Logger.debug(TAG, "hor onEdgeDragStarted:" + edgeFlags);
            // Reports the current status, which is DRAG_NONE if no MOVE has been classified yet.
            if(dragListener != null)
                dragListener.onDragStarted(dragStatus);
        }

    };

    /**
     * Identity curve, so the vertical settle runs at constant speed.
     */
    private Interpolator interpolator = new Interpolator() {
        public float getInterpolation(float t) {
            return t;
        }
    };

    /**
     * onDragStarted fires when a gesture is classified and on edge drags; onDragFinished fires
     * only when a drag passes its threshold and commits.
     */
    public interface DragListener{
        public void onDragStarted(DragStatus status);
        public void onDragFinished(DragStatus status);
    }
}
