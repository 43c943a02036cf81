/*
 * Connects LiveHouseFragment's view fields and its two click targets to views found in the
 * inflated root, and loads its three strings from resources. unbind() reverses this once by
 * clearing the fields and click listeners, then refuses a second call.
 */
package com.quaronia.tutulive.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.EmptyView;

public class LiveHouseFragment_ViewBinding implements Unbinder {
  private LiveHouseFragment target;

  private View addFollowView;

  private View dialogCloseView;

  /**
   * Each required lookup fails at bind time if its id is missing from the layout or the view has
   * the wrong type.
   */
  public LiveHouseFragment_ViewBinding(final LiveHouseFragment target, View source) {
    this.target = target;

    View view;
    target.mHostAvatar = Utils.findRequiredViewAsType(source, R.id.host_avatar, "field 'mHostAvatar'", SimpleDraweeView.class);
    // The add_follow view serves both as a field and as a click target, so it is kept in
    // addFollowView to clear its listener later.
    view = Utils.findRequiredView(source, R.id.add_follow, "field 'mAddFollow' and method 'onClick'");
    target.mAddFollow = Utils.castView(view, R.id.add_follow, "field 'mAddFollow'", TextView.class);
    addFollowView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the fragment's
    // single onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLiveForecast = Utils.findRequiredViewAsType(source, R.id.live_forecast, "field 'mLiveForecast'", ListView.class);
    target.mHomeTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'mHomeTitle'", TextView.class);
    target.mLiveHouseId = Utils.findRequiredViewAsType(source, R.id.live_house_id, "field 'mLiveHouseId'", TextView.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.live_house_loading, "field 'mErrorLoading'", DLLoadingView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'mEmpty'", EmptyView.class);
    // dialog_close has no field in the fragment; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onClick'");
    dialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The strings come from the root view's context, so they match the resources used for the
    // layout.
    Resources res = source.getContext().getResources();
    target.ADD_FOLLOW = res.getString(R.string.add_follow);
    target.STOP_FOLLOW = res.getString(R.string.stop_follow);
    target.NO_LIVE = res.getString(R.string.no_live_list);
  }

  @Override
  public void unbind() {
    LiveHouseFragment target = this.target;
    // The target is nulled first, so a second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHostAvatar = null;
    target.mAddFollow = null;
    target.mLiveForecast = null;
    target.mHomeTitle = null;
    target.mLiveHouseId = null;
    target.mErrorLoading = null;
    target.mEmpty = null;

    // Removing the listeners drops the last references from these views back to the fragment.
    addFollowView.setOnClickListener(null);
    addFollowView = null;
    dialogCloseView.setOnClickListener(null);
    dialogCloseView = null;
  }
}
