/*
 * Binds the title bar, grid, loading view and refresh layout from the source view, and resolves
 * the divider color and the no-more-data text through that view's context. All of this runs inside
 * ButterKnife.bind, before the activity's initViews reads DIVIDER to build the grid decoration.
 * unbind clears only the four view fields; the color and string values stay on the activity.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class AnchorChannelActivity_ViewBinding implements Unbinder {
    private AnchorChannelActivity target;

    public AnchorChannelActivity_ViewBinding(AnchorChannelActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.anchor_channel_title, "field 'mTitleBar'", TitleBar.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.anchor_channel_list, "field 'mListView'", RecyclerView.class);
        target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.anchor_channel_loading, "field 'mErrorLoading'", DLLoadingView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.anchor_channel_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat.getColor resolves the color from the context, giving the same int value
        // across platform API levels.
        target.DIVIDER = ContextCompat.getColor(context, R.color.color_303030);
        target.NO_MORE_DATA = res.getString(R.string.no_more_data);
    }

    @Override
    public void unbind() {
        AnchorChannelActivity target = this.target;
        // The target is nulled on the first call, so calling unbind again throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mListView = null;
        target.mErrorLoading = null;
        target.mRefreshLayout = null;
    }
}
