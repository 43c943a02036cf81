package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;

/**
 * Binds a message box's refresh layout, list and loading view. The message boxes have no bindings
 * of their own, so ButterKnife uses this one for each of them.
 */
public class MsgFragment_ViewBinding implements Unbinder {
    private MsgFragment target;

    public MsgFragment_ViewBinding(MsgFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mList'", ListView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.msg_loading, "field 'mLoading'", DLLoadingView.class);
    }

    @Override
    public void unbind() {
        MsgFragment target = this.target;
        // Unbinding a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mList = null;
        target.mLoading = null;
    }
}
