/*
 * Fills a BuyDiamondHolder's view fields by looking up their ids under the given root view, and
 * sets its spacing field from a dimension resource. unbind later clears the view fields so the
 * holder stops holding those views.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class BuyDiamondAdapter$BuyDiamondHolder_ViewBinding implements Unbinder {
  private BuyDiamondAdapter.BuyDiamondHolder target;

  public BuyDiamondAdapter$BuyDiamondHolder_ViewBinding(BuyDiamondAdapter.BuyDiamondHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name in its message if the id is missing
    // or the view has another type.
    target.mDiamond = Utils.findRequiredViewAsType(source, R.id.exchange_diamond_num, "field 'mDiamond'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.exchange_price, "field 'mPrice'", TextView.class);
    target.mMask = Utils.findRequiredView(source, R.id.item_mask, "field 'mMask'");

    Context context = source.getContext();
    // getDimensionPixelSize turns the dimension into whole pixels, which the adapter uses to size
    // its grid cells.
    target.GRIDE_SPACE = context.getResources().getDimensionPixelSize(
        R.dimen.diamond_price_item_space);
  }

  @Override
  public void unbind() {
    BuyDiamondAdapter.BuyDiamondHolder target = this.target;
    // A second unbind call throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiamond = null;
    target.mPrice = null;
    target.mMask = null;
  }
}
