/*
 * Binds a RoomStickerView to its child views and resources. The constructor finds the outline,
 * text, close, scale and image views under the source view and stores them in the target's fields.
 * It attaches a debounced click on the text view that calls clickStickerInput and reads the icon
 * size in pixels. unbind nulls those fields and removes the click listener. It works once: it
 * clears the target reference first, so a second call throws.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomStickerView_ViewBinding implements Unbinder {
  private RoomStickerView target;

  private View stickerTextView;

  public RoomStickerView_ViewBinding(RoomStickerView target, View source) {
    this.target = target;

    target.mOutline = Utils.findRequiredViewAsType(source, R.id.room_sticker_outline, "field 'mOutline'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.room_sticker_text, "field 'mStickerText' and method 'clickStickerInput'");
    target.mStickerText = Utils.castView(view, R.id.room_sticker_text, "field 'mStickerText'", TextView.class);
    // Keeps the raw text view so unbind can still detach its listener after the target's
    // mStickerText field has been nulled.
    stickerTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStickerInput();
      }
    });
    target.mStickerClose = Utils.findRequiredViewAsType(source, R.id.room_sticker_close, "field 'mStickerClose'", ImageView.class);
    target.mStickerScale = Utils.findRequiredViewAsType(source, R.id.room_sticker_scale, "field 'mStickerScale'", ImageView.class);
    target.mStickerImage = Utils.findRequiredViewAsType(source, R.id.room_sticker_img, "field 'mStickerImage'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dimension into a whole pixel count, so ICON_SIZE is an int
    // in pixels for the current screen density.
    target.ICON_SIZE = res.getDimensionPixelSize(R.dimen.room_sticker_icon_size);
  }

  @Override
  public void unbind() {
    RoomStickerView target = this.target;
    // Guards against a second unbind, which would otherwise null fields on a view that may already
    // be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOutline = null;
    target.mStickerText = null;
    target.mStickerClose = null;
    target.mStickerScale = null;
    target.mStickerImage = null;

    // Removing the listener drops the anonymous class's reference to the target, so a bound view
    // cannot keep the sticker view alive.
    stickerTextView.setOnClickListener(null);
    stickerTextView = null;
  }
}
