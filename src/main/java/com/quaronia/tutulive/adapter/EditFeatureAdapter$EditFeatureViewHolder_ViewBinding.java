/*
 * Binds the feature image view of an edit-panel item into its holder and reads the default panel
 * height into PANEL_HEIGHT. unbind clears only the image field and throws if it is called twice.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class EditFeatureAdapter$EditFeatureViewHolder_ViewBinding implements Unbinder {
  private EditFeatureAdapter.EditFeatureViewHolder target;

  public EditFeatureAdapter$EditFeatureViewHolder_ViewBinding(
      EditFeatureAdapter.EditFeatureViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.filter_img, "field 'mImage'", ImageView.class);
    Context context = source.getContext();
    // The dimension is converted to whole pixels using the resources of the item view's context.
    target.PANEL_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.video_edit_normal_panel_height);
  }

  @Override
  public void unbind() {
    EditFeatureAdapter.EditFeatureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
  }
}
