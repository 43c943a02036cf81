/*
 * Resolves a LotteryMsgFragment's title bar, RecyclerView, refresh layout and loading view by id
 * from its root view. It reads the divider colour into DIVIDER_COLOR as a packed ARGB int.
 * unbind() clears the view fields once and throws on a repeat call.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class LotteryMsgFragment_ViewBinding implements Unbinder {
    private LotteryMsgFragment target;

    public LotteryMsgFragment_ViewBinding( LotteryMsgFragment target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.lm_title, "field 'mTitleBar'", TitleBar.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.lm_list, "field 'mList'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lm_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.lm_loading, "field 'mLoading'", DLLoadingView.class);

        Context context = source.getContext();
        // ContextCompat.getColor resolves the colour against the context's theme on newer
        // platforms and falls back to the plain resource lookup on older ones.
        target.DIVIDER_COLOR = ContextCompat.getColor( context, R.color.color_e0e0e0);
    }

    @Override
    public void unbind() {
        LotteryMsgFragment target = this.target;
        if ( target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that the null check above rejects any later call.
        this.target = null;

        target.mTitleBar = null;
        target.mList = null;
        target.mRefreshLayout = null;
        target.mLoading = null;
    }
}
