// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.api;

/**
 * The layout's handle that it passes to its header and footer in onInitialized. The app's headers
 * keep nothing from it, so it declares no members here.
 */
public interface RefreshKernel {
}
