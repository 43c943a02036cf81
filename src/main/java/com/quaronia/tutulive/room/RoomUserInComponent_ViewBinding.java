/*
 * Fills RoomUserInComponent's bound fields from an inflated view. The name TextView is looked up
 * as a required view, and three dimensions and four strings are read from the view context's
 * resources. unbind clears only the view reference and leaves the resource values. A second call
 * to unbind throws IllegalStateException.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomUserInComponent_ViewBinding implements Unbinder {
  private RoomUserInComponent target;

  public RoomUserInComponent_ViewBinding(RoomUserInComponent target, View source) {
    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds to whole pixels, and a nonzero size never becomes less than one
    // pixel.
    target.PORTRAIT_BOTTOM = res.getDimensionPixelSize(R.dimen.room_user_in_view_bottom);
    target.LAND_BOTTOM = res.getDimensionPixelSize(R.dimen.room_user_in_view_bottom_land);
    target.RADIUS = res.getDimensionPixelSize(R.dimen.live_level_text_radius);
    target.USER_IN = res.getString(R.string.user_in);
    target.SHARED = res.getString(R.string.share_broadcaster);
    target.FOLLOW = res.getString(R.string.follow_broadcaster);
    target.ZAN = res.getString(R.string.zan_broadcaster);
  }

  @Override
  public void unbind() {
    RoomUserInComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
  }
}
