/*
 * Fills the bound fields of RoomGiftView from an inflated layout and clears them again. The
 * constructor looks up five required child views by id and type, and reads one dimension and one
 * string from resources. Calling unbind nulls the view fields and may be called only once.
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
import com.quaronia.tutulive.widget.StrokeTextView;

public class RoomGiftView_ViewBinding implements Unbinder {
  private RoomGiftView target;

  public RoomGiftView_ViewBinding(RoomGiftView target, View source) {
    this.target = target;

    // Required lookups make a missing id or a mismatched view type fail here rather than later in
    // RoomGiftView.
    target.mCreator = Utils.findRequiredViewAsType(source, R.id.gift_creator, "field 'mCreator'", SimpleDraweeView.class);
    target.mUser = Utils.findRequiredViewAsType(source, R.id.gift_creator_name, "field 'mUser'", TextView.class);
    target.mGiftDes = Utils.findRequiredViewAsType(source, R.id.gift_des, "field 'mGiftDes'", TextView.class);
    target.mGiftResource = Utils.findRequiredViewAsType(source, R.id.gift_resource, "field 'mGiftResource'", SimpleDraweeView.class);
    target.mContinueNum = Utils.findRequiredViewAsType(source, R.id.gift_continue_num, "field 'mContinueNum'", StrokeTextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.GIFT_HEIGHT = res.getDimensionPixelSize(R.dimen.gift_resource);
    target.SEND_GIFT = res.getString(R.string.gift_send);
  }

  @Override
  public void unbind() {
    RoomGiftView target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; the dimension and string values stay set.
    target.mCreator = null;
    target.mUser = null;
    target.mGiftDes = null;
    target.mGiftResource = null;
    target.mContinueNum = null;
  }
}
