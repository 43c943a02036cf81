/*
 * Connects a gift cell holder to its layout: the constructor finds the icon, name, value, continue
 * marker, animated cover and value container by id under the given root. It checks the type of
 * every view except the value container, which it takes as a plain View. unbind clears all six
 * references and the stored holder and throws if called twice.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class GiftItemAdapter$GiftItemHolder_ViewBinding implements Unbinder {
  private GiftItemAdapter.GiftItemHolder target;

  public GiftItemAdapter$GiftItemHolder_ViewBinding(GiftItemAdapter.GiftItemHolder target,
      View source) {
    this.target = target;

    target.mGiftIcon = Utils.findRequiredViewAsType(source, R.id.gift_icon, "field 'mGiftIcon'", SimpleDraweeView.class);
    target.mGiftName = Utils.findRequiredViewAsType(source, R.id.gift_name, "field 'mGiftName'", TextView.class);
    target.mGiftValue = Utils.findRequiredViewAsType(source, R.id.gift_value, "field 'mGiftValue'", TextView.class);
    target.mContinue = Utils.findRequiredViewAsType(source, R.id.continue_select, "field 'mContinue'", ImageView.class);
    target.mCoverGif = Utils.findRequiredViewAsType(source, R.id.cover_gif, "field 'mCoverGif'", SimpleDraweeView.class);
    target.mValueRoot = Utils.findRequiredView(source, R.id.gift_value_root, "field 'mValueRoot'");
  }

  @Override
  public void unbind() {
    GiftItemAdapter.GiftItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGiftIcon = null;
    target.mGiftName = null;
    target.mGiftValue = null;
    target.mContinue = null;
    target.mCoverGif = null;
    target.mValueRoot = null;
  }
}
