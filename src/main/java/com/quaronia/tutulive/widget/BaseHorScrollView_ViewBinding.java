/*
 * Assigns BaseHorScrollView's three view fields from the inflated view tree and clears them again
 * on unbind. Each lookup requires the id to be present, and a missing view or a wrong type makes
 * construction fail.
 */
package com.quaronia.tutulive.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class BaseHorScrollView_ViewBinding implements Unbinder {
  private BaseHorScrollView target;

  public BaseHorScrollView_ViewBinding(BaseHorScrollView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scroll_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.scroll_title, "field 'mTitle'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.scroll_divider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    BaseHorScrollView target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitle = null;
    target.mDivider = null;
  }
}
