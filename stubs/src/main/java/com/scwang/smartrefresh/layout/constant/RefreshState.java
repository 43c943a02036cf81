// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.constant;

/**
 * States a SmartRefreshLayout passes through. A pull or autoRefresh goes None, PullDownToRefresh,
 * ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish, None; load-more goes the same way
 * with the PullUp/Load states. A pull given up before the release point ends in a Canceled state.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
