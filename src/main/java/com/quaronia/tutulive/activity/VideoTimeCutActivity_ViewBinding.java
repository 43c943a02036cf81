/*
 * Fills the three annotated view fields of VideoTimeCutActivity from a root view and later clears
 * them. The constructor looks up each view by id and checks its type, and ButterKnife's lookup
 * fails if a view is missing. unbind nulls the fields and may run only once.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.VideoTrimmer;
import com.quaronia.tutulive.widget.TitleBar;

public class VideoTimeCutActivity_ViewBinding implements Unbinder {
  private VideoTimeCutActivity target;

  public VideoTimeCutActivity_ViewBinding(VideoTimeCutActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.surface_container, "field 'mContainer'", FrameLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.cut_title, "field 'mTitleBar'", TitleBar.class);
    target.mTrimmer = Utils.findRequiredViewAsType(source, R.id.trimmer, "field 'mTrimmer'", VideoTrimmer.class);
  }

  @Override
  public void unbind() {
    VideoTimeCutActivity target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTitleBar = null;
    target.mTrimmer = null;
  }
}
