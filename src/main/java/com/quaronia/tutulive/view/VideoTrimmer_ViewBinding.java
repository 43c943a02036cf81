/*
 * Binds the annotated fields of VideoTrimmer. The constructor looks up each required child by id,
 * cast to the field's type, and reads the three dimensions in pixels. unbind drops the target and
 * nulls the view fields. ButterKnife.bind in VideoTrimmer.initView finds this class by its
 * matching name.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoTrimmer_ViewBinding implements Unbinder {
  private VideoTrimmer target;

  public VideoTrimmer_ViewBinding(VideoTrimmer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from the inflated layout or has the wrong
    // type, so the layout must contain all eight views.
    target.mFrameScroller = Utils.findRequiredViewAsType(source, R.id.video_scroller, "field 'mFrameScroller'", ThumbnailHorizontalScroller.class);
    target.mFrameContainer = Utils.findRequiredViewAsType(source, R.id.video_frame_container, "field 'mFrameContainer'", LinearBitmapContainer.class);
    target.mRuler = Utils.findRequiredViewAsType(source, R.id.ruler, "field 'mRuler'", RulerView.class);
    target.mLeftDim = Utils.findRequiredViewAsType(source, R.id.left_dim_cover, "field 'mLeftDim'", ImageView.class);
    target.mRightDim = Utils.findRequiredViewAsType(source, R.id.right_dim_cover, "field 'mRightDim'", ImageView.class);
    target.mRangeSeeker = Utils.findRequiredViewAsType(source, R.id.range_seeker, "field 'mRangeSeeker'", RangeSeeker.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ImageView.class);
    target.mRulerRoot = Utils.findRequiredView(source, R.id.ruler_root, "field 'mRulerRoot'");
    Context context = source.getContext();
    Resources res = context.getResources();
    target.HORIZONTAL_PADDING = res.getDimensionPixelSize(R.dimen.horizontal_padding);
    target.SLIDER_WIDTH = res.getDimensionPixelSize(R.dimen.slider_width);
    target.FRAME_HEIGHT = res.getDimensionPixelSize(R.dimen.frame_height);
  }

  @Override
  public void unbind() {
    VideoTrimmer target = this.target;
    // A second unbind call throws, and the dimension ints are left unchanged.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameScroller = null;
    target.mFrameContainer = null;
    target.mRuler = null;
    target.mLeftDim = null;
    target.mRightDim = null;
    target.mRangeSeeker = null;
    target.mProgressBar = null;
    target.mRulerRoot = null;
  }
}
