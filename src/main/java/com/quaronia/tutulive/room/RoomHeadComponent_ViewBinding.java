/*
 * Connects RoomHeadComponent's annotated fields to views found in the inflated layout and loads
 * the live_num string. It also gives the room_close view a debounced click listener that calls
 * onClose. unbind nulls those fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.MyRecyclerView;

public class RoomHeadComponent_ViewBinding implements Unbinder {
  private RoomHeadComponent target;

  private View mCloseView;

  public RoomHeadComponent_ViewBinding(final RoomHeadComponent target, View source) {
    this.target = target;

    View view;
    target.mAudienceList = Utils.findRequiredViewAsType(source, R.id.follower_list, "field 'mAudienceList'", MyRecyclerView.class);
    target.mHostPID = Utils.findRequiredViewAsType(source, R.id.live_num, "field 'mHostPID'", TextView.class);
    target.mLiveDate = Utils.findRequiredViewAsType(source, R.id.live_date, "field 'mLiveDate'", TextView.class);
    target.mUserRoot = Utils.findRequiredViewAsType(source, R.id.user_info_root, "field 'mUserRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.room_close, "method 'onClose'");
    mCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    // The follower list view is bound twice: once as mAudienceList and once as the single element
    // of mViews.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.follower_list, "field 'mViews'"));
    target.LIVE_NUM = source.getContext().getResources().getString(R.string.live_num);
  }

  @Override
  public void unbind() {
    RoomHeadComponent target = this.target;
    // A second unbind is rejected because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudienceList = null;
    target.mHostPID = null;
    target.mLiveDate = null;
    target.mUserRoot = null;
    target.mViews = null;

    mCloseView.setOnClickListener(null);
    mCloseView = null;
  }
}
