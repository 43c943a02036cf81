// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.api;

/**
 * A view shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
