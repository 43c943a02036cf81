/*
 * Binds RoomActivity's four container views by id and copies three localized strings from the
 * source view's resources into its fields. unbind clears only the view fields; the string fields
 * keep their values. The audience and streaming room bindings run this constructor first and then
 * add their own strings.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.RoomSlideLayout;

public class RoomActivity_ViewBinding implements Unbinder {
  private RoomActivity target;

  public RoomActivity_ViewBinding(RoomActivity target, View source) {
    this.target = target;

    target.mRoomContainer = Utils.findRequiredViewAsType(source, R.id.room_container, "field 'mRoomContainer'", FrameLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.view_root, "field 'mRootView'", RelativeLayout.class);
    target.mSlideLayout = Utils.findRequiredViewAsType(source, R.id.swip_root, "field 'mSlideLayout'", RoomSlideLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    // Strings are read through the source view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PERMISSION_QUERY = res.getString(R.string.permission_query);
    target.SURE = res.getString(R.string.sure);
    target.CANCEL = res.getString(R.string.cancel);
  }

  @Override
  public void unbind() {
    RoomActivity target = this.target;
    // Single-use guard: target is cleared up front, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoomContainer = null;
    target.mRootView = null;
    target.mSlideLayout = null;
    target.mRoot = null;
  }
}
