/*
 * Binds SpecialGiftView's caption and gift views from the inflated layout and reads its two
 * dimensions in pixels. unbind clears only the view fields and may be called once.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class SpecialGiftView_ViewBinding implements Unbinder {
  private SpecialGiftView target;

  public SpecialGiftView_ViewBinding(SpecialGiftView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type, naming the field in the
    // message.
    target.mSender = Utils.findRequiredViewAsType(source, R.id.special_sender, "field 'mSender'", TextView.class);
    target.mGifView = Utils.findRequiredViewAsType(source, R.id.gif_gift, "field 'mGifView'", SimpleDraweeView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.TOP_PORTRAIT = res.getDimensionPixelSize(R.dimen.room_special_gift_top);
    target.TOP_LAND = res.getDimensionPixelSize(R.dimen.room_special_gift_top_land);
  }

  @Override
  public void unbind() {
    SpecialGiftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.mSender = null;
    target.mGifView = null;
  }
}
