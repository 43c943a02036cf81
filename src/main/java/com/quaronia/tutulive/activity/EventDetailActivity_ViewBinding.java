/*
 * Connects the event detail screen to its layout. The constructor looks up six views under source
 * and reads one string resource into the activity's fields, and unbind sets the view fields back
 * to null. Construction must happen before the activity touches those fields, and unbind may run
 * only once.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.UserInfoToolBar;

public class EventDetailActivity_ViewBinding implements Unbinder {
  private EventDetailActivity target;

  /**
   * A missing id, or a view of another class, throws with the quoted field name in the message.
   */
  public EventDetailActivity_ViewBinding(EventDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.event_toolbar, "field 'mToolbar'", UserInfoToolBar.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.event_app_bar, "field 'mAppBar'", AppBarLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.event_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.event_loading, "field 'mErrorLoading'", DLLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.event_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.event_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    // The no-more-data text is read from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.NO_MORE_DATA = res.getString(R.string.no_more_data);
  }

  @Override
  public void unbind() {
    EventDetailActivity target = this.target;
    // Clearing this.target first makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAppBar = null;
    target.mCover = null;
    target.mErrorLoading = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
