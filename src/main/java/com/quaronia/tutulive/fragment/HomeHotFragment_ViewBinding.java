/*
 * Fills the fragment's three view fields and two string fields from the inflated layout and its
 * resources when ButterKnife.bind runs, and clears the view fields on unbind.
 * findRequiredViewAsType throws when a required view is missing.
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

public class HomeHotFragment_ViewBinding implements Unbinder {
    private HomeHotFragment target;

    public HomeHotFragment_ViewBinding(HomeHotFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.hot_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.hot_list_view, "field 'mListView'", ListView.class);
        target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.hot_loading_error, "field 'mErrorLoading'", DLLoadingView.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.NO_MORE_DATA = res.getString(R.string.no_more_data);
        target.FAILED_GET_DATA = res.getString(R.string.failed_get_data);
    }

    @Override
    public void unbind() {
        HomeHotFragment target = this.target;
        // A second unbind throws, because the first one set target to null; the string fields are
        // left as they are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mListView = null;
        target.mErrorLoading = null;
    }
}
