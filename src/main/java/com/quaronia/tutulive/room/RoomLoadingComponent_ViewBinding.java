/*
 * Fills RoomLoadingComponent's two image fields and its two height values from an inflated layout,
 * and clears the images again on unbind.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomLoadingComponent_ViewBinding implements Unbinder {
  private RoomLoadingComponent target;

  /**
   * Each required lookup throws if the id is missing from the layout. getDimensionPixelSize turns
   * each height into a whole number of pixels.
   */
  public RoomLoadingComponent_ViewBinding(RoomLoadingComponent target, View source) {
    this.target = target;

    target.mLoadingImage1 = Utils.findRequiredViewAsType(source, R.id.loading_1, "field 'mLoadingImage1'", ImageView.class);
    target.mLoadingImage2 = Utils.findRequiredViewAsType(source, R.id.loading_2, "field 'mLoadingImage2'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PORTRAIT_HEIGHT = res.getDimensionPixelSize(R.dimen.room_loading_height);
    target.LAND_HEIGHT = res.getDimensionPixelSize(R.dimen.room_loading_height_land);
  }

  @Override
  public void unbind() {
    RoomLoadingComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingImage1 = null;
    target.mLoadingImage2 = null;
  }
}
