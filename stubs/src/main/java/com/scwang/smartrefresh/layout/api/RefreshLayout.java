// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh layout as its listeners, header and footer see it. Setters return the layout so
 * calls can be chained.
 */
public interface RefreshLayout {

    /** Header height in dp (default 100). */
    RefreshLayout setHeaderHeight(float dp);

    /** Footer height in dp (default 60). */
    RefreshLayout setFooterHeight(float dp);

    /** How far the header can be pulled, as a multiple of its height (default 2.5). */
    RefreshLayout setHeaderMaxDragRate(float rate);

    /** How far the footer can be pulled, as a multiple of its height (default 2.5). */
    RefreshLayout setFooterMaxDragRate(float rate);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether scrolling the content to its end starts loading more by itself (default true). */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Whether the content moves up with the footer (default true) or the footer slides over it. */
    RefreshLayout setEnableFooterTranslationContent(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends a refresh after the given delay in ms; does nothing if none is running. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends a load-more after the given delay in ms; does nothing if none is running. */
    RefreshLayout finishLoadMore(int delayed);

    /**
     * Pulls the header down as a user would and starts a refresh: after delayed ms the header opens
     * to dragRate times its height over duration ms, then settles and the refresh listener is told.
     * Returns false, doing nothing, unless the layout is idle and refresh is enabled.
     */
    boolean autoRefresh(int delayed, int duration, float dragRate);
}
