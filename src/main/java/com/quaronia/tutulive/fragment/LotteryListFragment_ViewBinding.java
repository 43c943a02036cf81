/*
 * Resolves a LotteryListFragment's title bar, list, refresh layout and loading view by id from its
 * root view, failing if any of them is missing. It also converts the default_10_dp dimension to
 * whole pixels for the padding field. unbind() nulls the four view fields once; a second call
 * throws because target has already been cleared.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class LotteryListFragment_ViewBinding implements Unbinder {
    private LotteryListFragment target;

    public LotteryListFragment_ViewBinding( LotteryListFragment target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mTitleBar'", TitleBar.class);
        target.mLotteryList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'mLotteryList'", ListView.class);
        target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.ll_refresh, "field 'mRefreshView'", GeneralRefreshLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLoadingView'", DLLoadingView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize turns the dimension into an integer pixel count for the current
        // screen density, matching the int type of padding.
        target.padding = res.getDimensionPixelSize(R.dimen.default_10_dp);
    }

    @Override
    public void unbind() {
        LotteryListFragment target = this.target;
        if ( target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.mLotteryList = null;
        target.mRefreshView = null;
        target.mLoadingView = null;
    }
}
