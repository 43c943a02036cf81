/*
 * Attaches a BanksPopup.ItemHolder to its row by finding R.id.continue_num as a TextView and
 * storing it in name. unbind clears that field and the target, and a second unbind throws.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class BanksPopup$ItemHolder_ViewBinding implements Unbinder {
  private BanksPopup.ItemHolder target;

  public BanksPopup$ItemHolder_ViewBinding(BanksPopup.ItemHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.continue_num, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    BanksPopup.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
