/*
 * Connects an emoticon category row holder to its layout: the constructor finds the view with id
 * topic_image under the given root and stores it as the holder's image. unbind clears that
 * reference and the stored holder, so a second unbind throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class EmoticonCategoryAdapter$CategoryHolder_ViewBinding implements Unbinder {
  private EmoticonCategoryAdapter.CategoryHolder target;

  public EmoticonCategoryAdapter$CategoryHolder_ViewBinding(EmoticonCategoryAdapter.CategoryHolder target,
      View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'mImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    EmoticonCategoryAdapter.CategoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
  }
}
