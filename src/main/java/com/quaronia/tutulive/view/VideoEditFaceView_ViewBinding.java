/*
 * ButterKnife binder that fills the list field of a VideoEditFaceView from the given view tree and
 * its PANEL_HEIGHT from resources; unbind clears only the view field.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoEditFaceView_ViewBinding implements Unbinder {
  private VideoEditFaceView target;

  public VideoEditFaceView_ViewBinding(VideoEditFaceView target, View source) {
    this.target = target;

    // Throws if source holds no view with this id or it is not a RecyclerView; the quoted name
    // appears in that error message.
    target.mFaceList = Utils.findRequiredViewAsType(source, R.id.filters_list, "field 'mFaceList'", RecyclerView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PANEL_HEIGHT = res.getDimensionPixelSize(R.dimen.video_edit_text_item_height);
  }

  @Override
  public void unbind() {
    VideoEditFaceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaceList = null;
  }
}
