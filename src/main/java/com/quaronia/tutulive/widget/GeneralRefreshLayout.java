package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;

/**
 * Registers itself with the base layout as both callback types and forwards them to a single
 * RefreshListener.
 */
public class GeneralRefreshLayout extends SmartRefreshLayout
        implements com.scwang.smartrefresh.layout.e.a_2, com.scwang.smartrefresh.layout.e.c
{

    public interface RefreshListener {

        void onRefresh(j refreshLayout);
        void onLoadMore(j refreshLayout);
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
        e(7.5f);
        d(40.0f);
        c(40.0f);
        f(2.5f);

        // The casts pick which overload of a(...) receives this.
        a((com.scwang.smartrefresh.layout.e.c) this);
        a((com.scwang.smartrefresh.layout.e.a_2) this);
        e(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            a(0, f, 1f);
        } else {
            e(0);
            f(0);
        }
    }

    @Override
    public void a(final j refreshLayout) {
        if (refreshListener != null) {
            refreshListener.onRefresh(refreshLayout);
        }
    }

    @Override
    public void b(final j refreshLayout) {
        if (refreshListener != null) {
            refreshListener.onLoadMore(refreshLayout);
        }
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and null stops forwarding.
     */
    public void setRefreshCallback(final RefreshListener callback) {
        refreshListener = callback;
    }
}
