/*
 * Binds the text and image views of a RoomCommentComp by id, and unbind clears them; a second
 * unbind throws.
 */
package com.quaronia.tutulive.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomCommentComp_ViewBinding implements Unbinder {
  private RoomCommentComp target;

  public RoomCommentComp_ViewBinding(RoomCommentComp target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mText'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomCommentComp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mImg = null;
  }
}
