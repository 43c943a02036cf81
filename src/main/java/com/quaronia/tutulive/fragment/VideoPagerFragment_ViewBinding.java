/*
 * Connects VideoPagerFragment to its layout in ButterKnife's generated form: the constructor finds
 * the pager, toolbar and more button, assigns the fields, and attaches debounced click listeners
 * that call moreOpVideo and back. unbind undoes this once; a second call throws.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.VerticalViewPager;

public class VideoPagerFragment_ViewBinding implements Unbinder {
  private VideoPagerFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener.
   */
  private View view2131232034;

  private View view2131232018;

  public VideoPagerFragment_ViewBinding(final VideoPagerFragment target, View source) {
    this.target = target;

    View view;
    target.mVideoPager = Utils.findRequiredViewAsType(source, R.id.video_pager, "field 'mVideoPager'", VerticalViewPager.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.video_toolbar, "field 'mToolBar'", FrameLayout.class);
    // A single lookup serves both the mVideoMore field and the moreOpVideo click.
    view = Utils.findRequiredView(source, R.id.video_more, "field 'mVideoMore' and method 'moreOpVideo'");
    target.mVideoMore = Utils.castView(view, R.id.video_more, "field 'mVideoMore'", ImageView.class);
    view2131232034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreOpVideo();
      }
    });
    // The back button is used only for its click, so no field is assigned.
    view = Utils.findRequiredView(source, R.id.video_back, "method 'back'");
    view2131232018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPagerFragment target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPager = null;
    target.mToolBar = null;
    target.mVideoMore = null;

    // Removing the listeners drops their references to the fragment.
    view2131232034.setOnClickListener(null);
    view2131232034 = null;
    view2131232018.setOnClickListener(null);
    view2131232018 = null;
  }
}
