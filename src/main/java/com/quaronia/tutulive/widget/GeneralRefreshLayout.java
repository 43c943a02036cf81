/*
 * SmartRefreshLayout with fixed header and footer sizes that registers itself as both the refresh
 * and the load-more listener. It forwards each event to one optional RefreshListener set with
 * setRefreshCallback. setRefreshing starts or ends refreshing from code.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class GeneralRefreshLayout extends SmartRefreshLayout
        implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener
{

    public interface RefreshListener {

        void onRefresh(RefreshLayout refreshLayout);
        void onLoadMore(RefreshLayout refreshLayout);
    }

    private RefreshListener refreshListener;

    public GeneralRefreshLayout(Context context) {
        this(context, null);
    }

    public GeneralRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The header can be dragged to 7.5 times its 40-unit height, and the footer to 2.5 times
        // its height.
        setHeaderMaxDragRate(7.5f);
        setHeaderHeight(40.0f);
        setFooterHeight(40.0f);
        setFooterMaxDragRate(2.5f);

        // This layout is its own refresh and load-more listener.
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        // The content stays in place while the footer is pulled, instead of moving up with it.
        setEnableFooterTranslationContent(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Starts a refresh with no delay and a full 1.0 drag rate. Since this layout is its
            // own listener, that reaches onRefresh and then the callback.
            autoRefresh(0, mReboundDuration, 1f);
        } else {
            // Ending ends both refresh and load-more at once, with no delay.
            finishRefresh(0);
            finishLoadMore(0);
        }
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // With no callback set, the events are ignored and the indicator stays until
        // setRefreshing(false) is called.
        if (refreshListener != null) {
            refreshListener.onRefresh(refreshLayout);
        }
    }

    @Override
    public void onLoadMore(final RefreshLayout refreshLayout) {
        if (refreshListener != null) {
            refreshListener.onLoadMore(refreshLayout);
        }
    }

    public void setRefreshCallback(final RefreshListener callback) {
        refreshListener = callback;
    }
}
