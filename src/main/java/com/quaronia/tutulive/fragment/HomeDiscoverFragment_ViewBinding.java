/*
 * Butter Knife Unbinder for HomeDiscoverFragment. The constructor finds the loading view, refresh
 * layout and RecyclerView by id and loads the no_more_data string, and unbind() drops the three
 * view references.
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

public class HomeDiscoverFragment_ViewBinding implements Unbinder {
  private HomeDiscoverFragment target;

  public HomeDiscoverFragment_ViewBinding(HomeDiscoverFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is absent or the view has another
    // class.
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.discover_loading_error, "field 'mErrorLoading'", DLLoadingView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.discover_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.discover_list, "field 'mRecyclerView'", RecyclerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.NO_MORE_DATA = res.getString(R.string.no_more_data);
  }

  @Override
  public void unbind() {
    HomeDiscoverFragment target = this.target;
    // A second call throws, so the fragment's onDestroyView must unbind only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; NO_MORE_DATA keeps its value, and the fragment's view
    // fields read null afterwards.
    target.mErrorLoading = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
