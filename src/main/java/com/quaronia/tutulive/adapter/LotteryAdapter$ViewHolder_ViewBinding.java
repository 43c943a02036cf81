/*
 * Connects a LotteryAdapter.ViewHolder to one lottery row: cover, name, issue number, progress bar
 * and total are looked up by id in source and cast to their field types. unbind clears all five
 * and the target, so it can run only once before throwing IllegalStateException.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LotteryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LotteryAdapter.ViewHolder target;

  public LotteryAdapter$ViewHolder_ViewBinding(LotteryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.vl_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.vl_name, "field 'mName'", TextView.class);
    target.mNo = Utils.findRequiredViewAsType(source, R.id.vl_no, "field 'mNo'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.vl_progress, "field 'mProgress'", ProgressBar.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.vl_total, "field 'mTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    LotteryAdapter.ViewHolder target = this.target;
    // Nulling target first is what makes a second call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mName = null;
    target.mNo = null;
    target.mProgress = null;
    target.mTotal = null;
  }
}
