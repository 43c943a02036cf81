/*
 * Binds the icon, number and name views of PointsFragment by id and type, throwing at construction
 * if one is missing, and clears those three fields in unbind.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class PointsFragment_ViewBinding implements Unbinder {
  private PointsFragment target;

  public PointsFragment_ViewBinding(PointsFragment target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.wallet_top_icon, "field 'mIcon'", ImageView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.wallet_top_num, "field 'mNum'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.wallet_top_name, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    PointsFragment target = this.target;
    // target is nulled before the fields, so a second unbind throws here rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mNum = null;
    target.mName = null;
  }
}
