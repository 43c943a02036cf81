/*
 * Binds TagDetailActivity's four annotated views and its "no more data" string from the given root
 * view, and clears those view fields again on unbind.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class TagDetailActivity_ViewBinding implements Unbinder {
  private TagDetailActivity activity;

  /**
   * Each findRequiredViewAsType call looks up one id under source and casts it to the field's
   * type, naming the field so a missing view can be reported.
   */
  public TagDetailActivity_ViewBinding(TagDetailActivity target, View source) {
    this.activity = target;
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.discover_loading, "field 'mErrorLoading'", DLLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitleBar'", TitleBar.class);

    Context context = source.getContext();
    // The string is loaded through the source view's context and, unlike the views, is left in
    // place by unbind.
    target.NO_MORE_DATA = context.getResources().getString(R.string.no_more_data);
  }

  @Override
  public void unbind() {
    TagDetailActivity target = this.activity;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mErrorLoading = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTitleBar = null;
  }
}
