/*
 * Binds the four required views of RoomVIPEnterComponent from the inflated layout.
 * findRequiredViewAsType throws if an id is missing or the view has a different type. unbind
 * clears all four references and may run only once; a second call throws IllegalStateException.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class RoomVIPEnterComponent_ViewBinding implements Unbinder {
  private RoomVIPEnterComponent target;

  public RoomVIPEnterComponent_ViewBinding(RoomVIPEnterComponent target, View source) {
    this.target = target;

    target.mVipImage = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'mVipImage'", SimpleDraweeView.class);
    target.mVipName = Utils.findRequiredViewAsType(source, R.id.vip_name, "field 'mVipName'", TextView.class);
    target.mVipBg = Utils.findRequiredViewAsType(source, R.id.vip_bg, "field 'mVipBg'", RelativeLayout.class);
    target.mCacheBg = Utils.findRequiredViewAsType(source, R.id.vip_bg_cache, "field 'mCacheBg'", SimpleDraweeView.class);
  }

  /**
   * The target is cleared before the fields, so a repeated call hits the check above instead of
   * clearing fields again.
   */
  @Override
  public void unbind() {
    RoomVIPEnterComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVipImage = null;
    target.mVipName = null;
    target.mVipBg = null;
    target.mCacheBg = null;
  }
}
