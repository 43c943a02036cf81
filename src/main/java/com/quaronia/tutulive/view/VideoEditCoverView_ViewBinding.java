/*
 * Binds the four views and two pixel dimensions of a VideoEditCoverView from an inflated layout,
 * and releases the view references on unbind.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoEditCoverView_ViewBinding implements Unbinder {
  private VideoEditCoverView target;

  /**
   * Each lookup throws if its id is missing from source or has a different type, so a layout
   * without all four views fails at bind time.
   */
  public VideoEditCoverView_ViewBinding(VideoEditCoverView target, View source) {
    this.target = target;

    target.mStickersList = Utils.findRequiredViewAsType(source, R.id.textsticker_list, "field 'mStickersList'", RecyclerView.class);
    target.mCoverList = Utils.findRequiredViewAsType(source, R.id.cover_list, "field 'mCoverList'", RecyclerView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.cover_radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mCoverRoot = Utils.findRequiredViewAsType(source, R.id.cover_root, "field 'mCoverRoot'", LinearLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Dimensions are read as whole pixel sizes from resources.
    target.ITEM_HEIGHT = res.getDimensionPixelSize(R.dimen.video_edit_text_item_height);
    target.COVER_ITEM_HEIGHT = res.getDimensionPixelSize(R.dimen.video_edit_cover_item_height);
  }

  @Override
  public void unbind() {
    VideoEditCoverView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the two dimension values stay on the target.
    target.mStickersList = null;
    target.mCoverList = null;
    target.mRadioGroup = null;
    target.mCoverRoot = null;
  }
}
