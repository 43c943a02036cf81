/*
 * Fills a PayMethodAdapter.PayViewHolder from one row: the icon and title are looked up by id and
 * type-checked, and a missing one throws with the field name. unbind() nulls both and forgets the
 * holder; calling it again throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class PayMethodAdapter$PayViewHolder_ViewBinding implements Unbinder {
  private PayMethodAdapter.PayViewHolder target;

  public PayMethodAdapter$PayViewHolder_ViewBinding(PayMethodAdapter.PayViewHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon_pay_method, "field 'mIcon'", SimpleDraweeView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_pay_method, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PayMethodAdapter.PayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
  }
}
