/*
 * Connects HomeVideoListFragment's view fields to the views with matching ids in the layout
 * inflated by onCreateView, and reads the no-more-data string from that view's resources. unbind
 * clears only the four view fields and can run once; a second call throws IllegalStateException.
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
import com.quaronia.tutulive.widget.TitleBar;

public class HomeVideoListFragment_ViewBinding implements Unbinder {
  private HomeVideoListFragment target;

  public HomeVideoListFragment_ViewBinding(HomeVideoListFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks the id or the view has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitleBar'", TitleBar.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.discover_loading, "field 'mErrorLoading'", DLLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is resolved once here and is not cleared by unbind.
    target.NO_MORE_DATA = res.getString(R.string.no_more_data);
  }

  @Override
  public void unbind() {
    HomeVideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mErrorLoading = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
