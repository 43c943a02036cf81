// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * What a header and a footer share. The layout calls these as it moves the header or footer:
 * offsets and heights are in pixels, and maxDragHeight is the height times the max drag rate.
 */
public interface RefreshInternal extends OnStateChangedListener {

    /** The view the layout adds as header or footer. */
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Theme colours; the layout itself never sets any. */
    void setPrimaryColors(int... colors);

    /** Called once the view is added, and again whenever its height or drag rate changes. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** Horizontal finger movement during a pull; only called when isSupportHorizontalDrag() is true. */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** The offset changed while the finger (or autoRefresh) is pulling; percent is offset / height. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** The offset changed while the view is animating on its own (settling or going back). */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released past the trigger point: it now settles at its full height and the work starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh or load has started, right after the listener was told. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * The work is finished. Returns how many milliseconds to wait before the view slides away
     * (Integer.MAX_VALUE keeps it).
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();
}
