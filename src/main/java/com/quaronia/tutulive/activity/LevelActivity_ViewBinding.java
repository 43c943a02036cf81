/*
 * Connects a LevelActivity to its layout by finding the five required views by id, checked against
 * their expected types, and assigning them to the activity's fields. unbind() clears those fields
 * again. No listeners are attached here, so unbinding only has fields to null.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.LevelFlagView;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;

public class LevelActivity_ViewBinding implements Unbinder {
  private LevelActivity target;

  public LevelActivity_ViewBinding(LevelActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.level_title, "field 'mTitleBar'", TitleBar.class);
    target.mLevelFlag = Utils.findRequiredViewAsType(source, R.id.level_flag_view, "field 'mLevelFlag'", LevelFlagView.class);
    target.mExpDes = Utils.findRequiredViewAsType(source, R.id.level_exp_des, "field 'mExpDes'", TextView.class);
    target.mExpBar = Utils.findRequiredViewAsType(source, R.id.exp_bar, "field 'mExpBar'", ProgressBar.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.level_loading, "field 'mErrorLoading'", DLLoadingView.class);
  }

  @Override
  public void unbind() {
    LevelActivity target = this.target;
    // Guards against a second unbind(): this.target is nulled on the first call, so repeating it
    // throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLevelFlag = null;
    target.mExpDes = null;
    target.mExpBar = null;
    target.mErrorLoading = null;
  }
}
