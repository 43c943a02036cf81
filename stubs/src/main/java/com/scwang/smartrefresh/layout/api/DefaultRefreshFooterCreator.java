// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the footer of every layout that has none of its own.
 */
public interface DefaultRefreshFooterCreator {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
