/*
 * Connects LotteryBulletinFragment's four view fields to their views in the inflated layout, and
 * clears them once in unbind(); no listeners are attached.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class LotteryBulletinFragment_ViewBinding implements Unbinder {
  private LotteryBulletinFragment target;

  /**
   * Each lookup fails at bind time if the id is missing from the layout or the view is of the
   * wrong type.
   */
  public LotteryBulletinFragment_ViewBinding(LotteryBulletinFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.lb_title, "field 'mTitle'", TitleBar.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.lb_list, "field 'mList'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lb_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.lb_loading, "field 'mLoading'", DLLoadingView.class);
  }

  @Override
  public void unbind() {
    LotteryBulletinFragment target = this.target;
    // The target is cleared before the fields, so calling unbind() twice throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mList = null;
    target.mRefreshLayout = null;
    target.mLoading = null;
  }
}
