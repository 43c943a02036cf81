/*
 * Binds a CropCoverFragment to its inflated layout: the constructor looks up the crop view and
 * wires the cancel and confirm buttons to the fragment's cancel() and crop_sure() methods, and
 * unbind() undoes all of it. The two button views are kept in fields only so that unbind() can
 * detach their listeners.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropCoverFragment_ViewBinding implements Unbinder {
  private CropCoverFragment target;

  private View cropCancelView;

  private View cropSureView;

  public CropCoverFragment_ViewBinding(final CropCoverFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing, and the quoted text names the field or method
    // in the message.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.crop_cancel, "method 'cancel'");
    cropCancelView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_sure, "method 'crop_sure'");
    cropSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.crop_sure();
      }
    });
  }

  @Override
  public void unbind() {
    CropCoverFragment target = this.target;
    // unbind() can run once; a second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;

    cropCancelView.setOnClickListener(null);
    cropCancelView = null;
    cropSureView.setOnClickListener(null);
    cropSureView = null;
  }
}
