// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.api;

/**
 * A view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * Tells the footer whether all data has been loaded; returns true if it shows that state.
     * The layout never calls it here, since the app never marks the end of its data.
     */
    boolean setNoMoreData(boolean noMoreData);
}
