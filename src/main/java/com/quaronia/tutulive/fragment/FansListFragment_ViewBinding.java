/*
 * Binds FansListFragment's refresh layout, list, title bar and loading view from the inflated
 * layout, and loads its four status strings from resources. unbind() clears only the four view
 * fields and can run once; the strings stay set. Every lookup is required, so a layout without one
 * of these ids fails at bind time.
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

public class FansListFragment_ViewBinding implements Unbinder {
  private FansListFragment target;

  public FansListFragment_ViewBinding(FansListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fans_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.fans_list, "field 'mListView'", ListView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.fans_title, "field 'mTitleBar'", TitleBar.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.fans_loading, "field 'mErrorLoading'", DLLoadingView.class);
    // The strings are read through the source view's context when the binding is created, not when
    // they are shown.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.NO_MORE_DATA = res.getString(R.string.no_more_data);
    target.FAILED_GET_DATA = res.getString(R.string.failed_get_data);
    target.NO_FANS = res.getString(R.string.no_followers);
    target.NO_FOLLOWING = res.getString(R.string.no_following);
  }

  @Override
  public void unbind() {
    FansListFragment target = this.target;
    // A second unbind() fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mTitleBar = null;
    target.mErrorLoading = null;
  }
}
