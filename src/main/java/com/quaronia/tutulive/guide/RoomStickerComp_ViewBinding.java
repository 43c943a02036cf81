/*
 * Binds only the text and arrow views of a RoomStickerComp, which has no gesture field, and clears
 * both on the one unbind that is allowed.
 */
package com.quaronia.tutulive.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomStickerComp_ViewBinding implements Unbinder {
  private RoomStickerComp target;

  public RoomStickerComp_ViewBinding(RoomStickerComp target, View source) {
    this.target = target;

    // Throws if the inflated tip lacks the id or the view has a different class.
    target.mText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mText'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomStickerComp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mImg = null;
  }
}
