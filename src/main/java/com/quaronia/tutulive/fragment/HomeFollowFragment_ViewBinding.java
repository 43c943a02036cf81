/*
 * Binds HomeFollowFragment's annotated fields to its inflated view. The constructor looks up the
 * three required views by id, casts each to its declared type, and reads the no-more-data string
 * once from resources. unbind clears the view fields and the target reference, while the string
 * field keeps its value.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;

public class HomeFollowFragment_ViewBinding implements Unbinder {
  private HomeFollowFragment target;

  public HomeFollowFragment_ViewBinding(HomeFollowFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.follow_list_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.follow_refresh_layout, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.follow_loading_error, "field 'mErrorLoading'", DLLoadingView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.NO_MORE_DATA = res.getString(R.string.no_more_data);
  }

  @Override
  public void unbind() {
    HomeFollowFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mErrorLoading = null;
  }
}
