/*
 * Fills an ImagePagerAdapter.ViewHolder from its row: the constructor finds the ad_image view in
 * source and stores it as imageView. unbind drops that reference and the target, so a second
 * unbind throws IllegalStateException.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class ImagePagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImagePagerAdapter.ViewHolder target;

  public ImagePagerAdapter$ViewHolder_ViewBinding(ImagePagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'imageView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    ImagePagerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
