/*
 * ButterKnife binder that fills the list field of a VideoEditFilterView from the given view tree
 * and clears it on unbind.
 */
package com.quaronia.tutulive.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoEditFilterView_ViewBinding implements Unbinder {
  private VideoEditFilterView target;

  public VideoEditFilterView_ViewBinding(VideoEditFilterView target, View source) {
    this.target = target;

    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.filters_list, "field 'mRecyclerList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoEditFilterView target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerList = null;
  }
}
