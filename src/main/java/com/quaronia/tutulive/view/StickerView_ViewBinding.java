/*
 * Fills the sticker's text and image fields with required children found by id in the source view;
 * unbind clears them and nulls the target.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class StickerView_ViewBinding implements Unbinder {
  private StickerView target;

  public StickerView_ViewBinding(StickerView target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.sticker_text, "field 'mText'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.sticker_image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    StickerView target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mImage = null;
  }
}
