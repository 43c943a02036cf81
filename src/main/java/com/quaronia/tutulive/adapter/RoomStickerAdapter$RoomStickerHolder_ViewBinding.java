/*
 * Fills a RoomStickerHolder's two view fields from an inflated item view and clears them on
 * unbind. A missing id, or a content view that is not a TextView, throws an exception naming the
 * field. A second unbind throws IllegalStateException because the target is dropped after the
 * first.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomStickerAdapter$RoomStickerHolder_ViewBinding implements Unbinder {

  private RoomStickerAdapter.RoomStickerHolder target;

  public RoomStickerAdapter$RoomStickerHolder_ViewBinding(RoomStickerAdapter.RoomStickerHolder target, View source) {
    this.target = target;

    target.mItem = Utils.findRequiredView(source, R.id.sticker_item_root, "field 'mItem'");
    target.mContent = Utils.findRequiredViewAsType(source, R.id.sticker_content, "field 'mContent'", TextView.class);

  }

  @Override
  public void unbind() {
    RoomStickerAdapter.RoomStickerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItem = null;
    target.mContent = null;

    this.target = null;
  }

}
