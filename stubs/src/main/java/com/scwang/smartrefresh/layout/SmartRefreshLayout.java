// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout holding one content view with a refresh header above it and a load-more footer below
 * it. Pulling the content down past the header height (or calling autoRefresh) starts a refresh;
 * pulling it up past the footer height, or scrolling the content to its end, starts a load-more.
 * The listener is told once the header or footer has settled, and finishRefresh/finishLoadMore
 * slide it away again.
 *
 * <p>A header or footer child declared in the layout is used as it is; otherwise the default
 * creators make one when the layout is attached. All three move by translation (SpinnerStyle
 * Translate). The header and footer hear every state change, and the calls of RefreshInternal
 * in this order: onReleased, [listener], onStartAnimator, onFinish.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /** Duration in ms of the header and footer animations. */
    protected int mReboundDuration = 300;

    private int mHeaderHeight;
    private int mFooterHeight;
    private float mHeaderMaxDragRate = 2.5f;
    private float mFooterMaxDragRate = 2.5f;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableFooterTranslationContent = true;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mRefreshContent;

    private RefreshState mState = RefreshState.None;
    /** Current offset in px: above 0 the header shows, below 0 the footer shows. */
    private int mSpinner;
    private ValueAnimator mAnimator;
    private Runnable mPendingAutoRefresh;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Headers and footers get this kernel in onInitialized, but it overrides nothing, whereas the
     * library's kernel lets a header or footer drive the layout, for example by moving the spinner
     * or changing the state.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    private final int mTouchSlop;
    private float mTouchX;
    private float mTouchY;
    /** 1 while the finger pulls the header, -1 while it pulls the footer, 0 otherwise. */
    private int mDragDirection;

    /** Starts a load-more when the content has been scrolled to its end. */
    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = findScrollTarget();
            if (mState == RefreshState.None && mDragDirection == 0 && mEnableLoadMore && mEnableAutoLoadMore
                    && target != null && isShown()
                    && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                startLoading();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(100);
        mFooterHeight = dp2px(60);
    }

    /** Sets the creator used for the header of every layout made from now on that has none. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Sets the creator used for the footer of every layout made from now on that has none. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ------------------------------------------------------------------ settings

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = dp2px(dp);
        initHeaderAndFooter();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        mFooterHeight = dp2px(dp);
        initHeaderAndFooter();
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        initHeaderAndFooter();
        return this;
    }

    @Override
    public RefreshLayout setFooterMaxDragRate(float rate) {
        mFooterMaxDragRate = rate;
        initHeaderAndFooter();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        mEnableFooterTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    // ------------------------------------------------------------------ refresh and load-more

    @Override
    public boolean autoRefresh(int delayed, final int duration, final float dragRate) {
        if (mState != RefreshState.None || !mEnableRefresh || mPendingAutoRefresh != null) {
            return false;
        }
        mPendingAutoRefresh = new Runnable() {
            @Override
            public void run() {
                mPendingAutoRefresh = null;
                if (mState != RefreshState.None || !mEnableRefresh) {
                    return;
                }
                ensureHeaderAndFooter();
                setState(RefreshState.PullDownToRefresh);
                animSpinner((int) (mHeaderHeight * dragRate), duration, true, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.ReleaseToRefresh);
                        startRefreshing();
                    }
                });
            }
        };
        if (delayed > 0) {
            mHandler.postDelayed(mPendingAutoRefresh, delayed);
        } else {
            mPendingAutoRefresh.run();
        }
        return true;
    }

    /**
     * Always posted, so a listener that finishes from inside onRefresh still sees the header's
     * onStartAnimator before its onFinish.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPendingAutoRefresh != null) {
                    mHandler.removeCallbacks(mPendingAutoRefresh);
                    mPendingAutoRefresh = null;
                }
                if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased) {
                    // RefreshReleased: the header was released but had not settled yet. It was told
                    // onReleased, so it is told onFinish as well; the listener was never called.
                    finishSpinner(mRefreshHeader, RefreshState.RefreshFinish);
                } else if (mAnimator != null && mDragDirection == 0
                        && (mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh)) {
                    // An autoRefresh still opening the header: it is called off.
                    cancelSpinner(RefreshState.PullDownCanceled);
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    /** Always posted, like finishRefresh. */
    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading || mState == RefreshState.LoadReleased) {
                    finishSpinner(mRefreshFooter, RefreshState.LoadFinish);
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    /** Header released past its height: it settles at its height, then the refresh starts. */
    private void startRefreshing() {
        setState(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, maxHeaderDrag());
        }
        animSpinner(mHeaderHeight, mReboundDuration, false, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Refreshing);
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
                if (mRefreshHeader != null && mState == RefreshState.Refreshing) {
                    mRefreshHeader.onStartAnimator(SmartRefreshLayout.this, mHeaderHeight, maxHeaderDrag());
                }
            }
        });
    }

    /** Footer released past its height, or content scrolled to its end: the load-more starts. */
    private void startLoading() {
        ensureHeaderAndFooter();
        setState(RefreshState.LoadReleased);
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, mFooterHeight, maxFooterDrag());
        }
        animSpinner(-mFooterHeight, mReboundDuration, false, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Loading);
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
                if (mRefreshFooter != null && mState == RefreshState.Loading) {
                    mRefreshFooter.onStartAnimator(SmartRefreshLayout.this, mFooterHeight, maxFooterDrag());
                }
            }
        });
    }

    /** Tells the part onFinish, waits the delay it asks for, slides it away and goes idle. */
    private void finishSpinner(RefreshInternal part, RefreshState finishState) {
        cancelAnimator();
        int startDelay = part != null ? part.onFinish(this, true) : 0;
        setState(finishState);
        if (startDelay == Integer.MAX_VALUE) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animSpinner(0, mReboundDuration, false, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        }, Math.max(startDelay, 0));
    }

    /** A pull given up before it started anything: back to 0, then idle. */
    private void cancelSpinner(RefreshState canceledState) {
        setState(canceledState);
        animSpinner(0, mReboundDuration, false, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    // ------------------------------------------------------------------ spinner

    private void cancelAnimator() {
        ValueAnimator old = mAnimator;
        mAnimator = null;
        if (old != null) {
            old.cancel();
        }
    }

    /** Animates the offset to end, then runs onEnd unless another animation replaced this one. */
    private void animSpinner(int end, int duration, final boolean dragging, final Runnable onEnd) {
        cancelAnimator();
        if (mSpinner == end) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, end);
        animator.setDuration(Math.max(duration, 0));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimator == animation) {
                    moveSpinner((Integer) animation.getAnimatedValue(), dragging);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator != animation) {
                    return;
                }
                mAnimator = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /** Moves header, content and footer to the offset and tells the header or footer. */
    private void moveSpinner(int spinner, boolean dragging) {
        int old = mSpinner;
        mSpinner = spinner;
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(spinner > 0 || mEnableFooterTranslationContent ? spinner : 0);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(Math.max(spinner, 0));
            if (spinner > 0 || old > 0) {
                int offset = Math.max(spinner, 0);
                float percent = mHeaderHeight == 0 ? 0 : offset * 1f / mHeaderHeight;
                if (dragging) {
                    mRefreshHeader.onPulling(percent, offset, mHeaderHeight, maxHeaderDrag());
                } else {
                    mRefreshHeader.onReleasing(percent, offset, mHeaderHeight, maxHeaderDrag());
                }
            }
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setTranslationY(Math.min(spinner, 0));
            if (spinner < 0 || old < 0) {
                int offset = Math.max(-spinner, 0);
                float percent = mFooterHeight == 0 ? 0 : offset * 1f / mFooterHeight;
                if (dragging) {
                    mRefreshFooter.onPulling(percent, offset, mFooterHeight, maxFooterDrag());
                } else {
                    mRefreshFooter.onReleasing(percent, offset, mFooterHeight, maxFooterDrag());
                }
            }
        }
    }

    private int maxHeaderDrag() {
        return (int) (mHeaderHeight * mHeaderMaxDragRate);
    }

    private int maxFooterDrag() {
        return (int) (mFooterHeight * mFooterMaxDragRate);
    }

    // ------------------------------------------------------------------ pull gesture

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkStartDrag(ev);
                }
                if (mDragDirection != 0) {
                    drag(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    release();
                }
                return true;
        }
        return true;
    }

    /** Starts a pull when the finger moves past the slop towards an edge the content has reached. */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        float dx = ev.getX() - mTouchX;
        if (mState != RefreshState.None || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        ensureHeaderAndFooter();
        View target = findScrollTarget();
        if (dy > 0 && mEnableRefresh && (target == null || !target.canScrollVertically(-1))) {
            mDragDirection = 1;
            mTouchY = ev.getY();
            cancelAnimator();
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < 0 && mEnableLoadMore && (target == null || !target.canScrollVertically(1))) {
            mDragDirection = -1;
            mTouchY = ev.getY();
            cancelAnimator();
            setState(RefreshState.PullUpToLoad);
        }
    }

    /** Follows the finger with growing resistance, up to the max drag height. */
    private void drag(MotionEvent ev) {
        float dy = (ev.getY() - mTouchY) * mDragDirection;
        int max = mDragDirection > 0 ? maxHeaderDrag() : maxFooterDrag();
        float range = getHeight() > 0 ? getHeight() : Math.max(max, 1);
        int offset = dy <= 0 ? 0 : (int) (max * (1 - Math.pow(100, -dy / range)));
        RefreshInternal part = mDragDirection > 0 ? mRefreshHeader : mRefreshFooter;
        if (part != null && part.isSupportHorizontalDrag() && getWidth() > 0) {
            part.onHorizontalDrag(ev.getX() / getWidth(), (int) ev.getX(), getWidth());
        }
        if (mDragDirection > 0) {
            setState(offset >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            moveSpinner(offset, true);
        } else {
            setState(offset >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            moveSpinner(-offset, true);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoading();
        } else if (mState == RefreshState.PullDownToRefresh) {
            cancelSpinner(RefreshState.PullDownCanceled);
        } else if (mState == RefreshState.PullUpToLoad) {
            cancelSpinner(RefreshState.PullUpCanceled);
        }
    }

    /** The view whose scroll position decides whether a pull may start: the first list or scroll view in the content. */
    private View findScrollTarget() {
        if (mRefreshContent == null) {
            findContent();
        }
        View found = findScrollable(mRefreshContent);
        return found != null ? found : mRefreshContent;
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ children

    /** Picks up a header, footer and content among the children, and makes a missing header or footer. */
    private void ensureHeaderAndFooter() {
        findContent();
        boolean added = false;
        // When no creator is set, no header or footer is made here, whereas the library then uses
        // a default header and footer of its own.
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            if (mRefreshHeader != null) {
                super.addView(mRefreshHeader.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
                added = true;
            }
        }
        if (mRefreshFooter == null && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            if (mRefreshFooter != null) {
                super.addView(mRefreshFooter.getView(), -1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
                added = true;
            }
        }
        if (added) {
            initHeaderAndFooter();
        }
    }

    private void findContent() {
        if (mRefreshContent != null && mRefreshContent.getParent() != this) {
            mRefreshContent = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (mRefreshHeader == null) {
                    mRefreshHeader = (RefreshHeader) child;
                    initHeaderAndFooter();
                }
            } else if (child instanceof RefreshFooter) {
                if (mRefreshFooter == null) {
                    mRefreshFooter = (RefreshFooter) child;
                    initHeaderAndFooter();
                }
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
    }

    private void initHeaderAndFooter() {
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxHeaderDrag());
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onInitialized(mKernel, mFooterHeight, maxFooterDrag());
        }
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int maxWidth = 0;
        int maxHeight = 0;
        int padH = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A header or footer is always measured to the set height, and its own layout_height
            // is ignored. The library can take the header or footer height from that layout_height
            // instead.
            int partHeight = partHeight(child);
            if (partHeight >= 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec) - padH;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(partHeight, MeasureSpec.EXACTLY));
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(maxWidth + padH, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** The fixed height of a header or footer child, or -1 for any other child. */
    private int partHeight(View child) {
        if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
            return mHeaderHeight;
        }
        if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
            return mFooterHeight;
        }
        return -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                // Above the top edge; the translation brings it in.
                child.layout(left, top - mHeaderHeight, left + child.getMeasuredWidth(), top);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + mFooterHeight);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get plain margin params, so per-child layout attributes are ignored. The
        // library uses its own LayoutParams, which read a background colour and a spinner style
        // for each child.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
