/*
 * Binds a LoadingDialog. It assigns the progress bar and text view, routes clicks on the cancel
 * view to cancelLoading through a debouncing listener, and reads the width and height dimensions
 * as pixels. unbind nulls the two view fields and detaches the cancel listener.
 */
package com.quaronia.tutulive.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  /**
   * Kept so unbind can detach the click listener, since the cancel view has no field on the
   * dialog.
   */
  private View viewLoadingCancel;

  public LoadingDialog_ViewBinding(final LoadingDialog target, View source) {
    this.target = target;

    View view;
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.loading_process, "field 'mProgress'", ProgressBar.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.loadin_text, "field 'mContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loading_cancel, "method 'cancelLoading'");
    viewLoadingCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelLoading();
      }
    });
    Resources res = source.getContext().getResources();
    target.WIDTH = res.getDimensionPixelSize(R.dimen.video_loading_dlg_width);
    target.HEIGHT = res.getDimensionPixelSize(R.dimen.video_loading_dlg_height);
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mContent = null;

    viewLoadingCancel.setOnClickListener(null);
    viewLoadingCancel = null;
  }
}
