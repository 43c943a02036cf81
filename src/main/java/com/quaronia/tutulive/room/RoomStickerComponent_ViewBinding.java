/*
 * Binds the sticker panel layout to a RoomStickerComponent. The constructor fills the list, button
 * and edit-text fields, wires debounced clicks on Cancel and Done to stickerCancel and
 * stickerDone, and reads three spacing sizes in pixels. unbind clears the fields and both
 * listeners, and throws IllegalStateException if called a second time.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomStickerComponent_ViewBinding implements Unbinder {
  private RoomStickerComponent target;

  private View cancelView;


  private View doneView;


  public RoomStickerComponent_ViewBinding(final RoomStickerComponent target, View source) {
    this.target = target;

    // Each lookup is required and throws when the id is missing or the view has another type, so
    // the panel layout must contain all four ids.
    target.mStickerList = Utils.findRequiredViewAsType(source, R.id.sticker_list, "field 'mStickerList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sticker_cancel, "field 'mCancel' and method 'stickerCancel'");
    target.mCancel = Utils.castView(view, R.id.sticker_cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stickerCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_done, "field 'mDone' and method 'stickerDone'");
    target.mDone = Utils.castView(view, R.id.sticker_done, "field 'mDone'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stickerDone();
      }
    });
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.sticker_edit, "field 'mEditText'", EditText.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // These sizes are set during binding, before applyPortraitLayout uses them to size the grid;
    // at density 2.0 a 15dp value gives 30px.
    target.MARGIN = res.getDimensionPixelSize(R.dimen.room_sticker_margin);
    target.HOR_SPACE = res.getDimensionPixelSize(R.dimen.room_sticker_space_hor);
    target.VER_SPACE = res.getDimensionPixelSize(R.dimen.room_sticker_space_ver);
  }

  @Override
  public void unbind() {
    RoomStickerComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickerList = null;
    target.mCancel = null;
    target.mDone = null;
    target.mEditText = null;

    // Removing the listeners stops taps on the buttons from reaching the target after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
