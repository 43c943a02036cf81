/*
 * Connects VideoRecordFragment to its layout in ButterKnife's generated form. The constructor
 * finds nine views and assigns the fields, attaches a touch listener to the GL surface, and
 * attaches debounced click listeners to the five buttons: camera, flash, beauty, OK and start.
 * unbind clears all fields, removes each listener and refuses a second call.
 */
package com.quaronia.tutulive.fragment;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlwidget.view.CircleProgressBar;
import com.quaronia.tutulive.widget.TitleBar;

public class VideoRecordFragment_ViewBinding implements Unbinder {
  private VideoRecordFragment target;

  /**
   * Each view with a listener is kept here so unbind can remove it; the numeric suffixes are part
   * of the names only.
   */
  private View view2131231642;

  private View view2131231858;

  private View view2131231859;

  private View view2131231857;

  private View view2131231643;

  private View view2131231832;

  /**
   * The touch listener on the GL surface does not call performClick, so the lint warning for it is
   * suppressed.
   */
  @SuppressLint("ClickableViewAccessibility")
  public VideoRecordFragment_ViewBinding(final VideoRecordFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves the field and the touch handler; the layout must contain the id.
    view = Utils.findRequiredView(source, R.id.record_gl, "field 'mGlSurfaceView' and method 'touchGLSurface'");
    target.mGlSurfaceView = Utils.castView(view, R.id.record_gl, "field 'mGlSurfaceView'", GLSurfaceView.class);
    view2131231642 = view;
    // Returns the fragment's result, which is false, so the surface still gets the touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchGLSurface();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'mSwitchCamera' and method 'switchCamera'");
    target.mSwitchCamera = Utils.castView(view, R.id.switch_camera, "field 'mSwitchCamera'", ImageView.class);
    view2131231858 = view;
    // The debounced listener drops clicks that arrive in quick succession, so a double tap does
    // not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_flash, "field 'mSwitchFlash' and method 'switchFlash'");
    target.mSwitchFlash = Utils.castView(view, R.id.switch_flash, "field 'mSwitchFlash'", ImageView.class);
    view2131231859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFlash();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_beautify, "field 'mSwitchBeautify' and method 'switchBeautify'");
    target.mSwitchBeautify = Utils.castView(view, R.id.switch_beautify, "field 'mSwitchBeautify'", ImageView.class);
    view2131231857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchBeautify();
      }
    });
    // The progress bar and pause image have no handlers, so a typed lookup is enough.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.record_process, "field 'mProgressBar'", CircleProgressBar.class);
    target.mPauseImage = Utils.findRequiredViewAsType(source, R.id.pause_image, "field 'mPauseImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.record_ok, "field 'mOk' and method 'done'");
    target.mOk = Utils.castView(view, R.id.record_ok, "field 'mOk'", ImageView.class);
    view2131231643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.record_title, "field 'mTitleBar'", TitleBar.class);
    // start_btn is stored as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'mStartBtn' and method 'startRecord'");
    target.mStartBtn = view;
    view2131231832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so startRecord can set its selected state.
        target.startRecord(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoRecordFragment target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared here; the fragment's other state is left as it is.
    target.mGlSurfaceView = null;
    target.mSwitchCamera = null;
    target.mSwitchFlash = null;
    target.mSwitchBeautify = null;
    target.mProgressBar = null;
    target.mPauseImage = null;
    target.mOk = null;
    target.mTitleBar = null;
    target.mStartBtn = null;

    // Each listener is removed before its reference is dropped, so the views no longer point at
    // the fragment.
    view2131231642.setOnTouchListener(null);
    view2131231642 = null;
    view2131231858.setOnClickListener(null);
    view2131231858 = null;
    view2131231859.setOnClickListener(null);
    view2131231859 = null;
    view2131231857.setOnClickListener(null);
    view2131231857 = null;
    view2131231643.setOnClickListener(null);
    view2131231643 = null;
    view2131231832.setOnClickListener(null);
    view2131231832 = null;
  }
}
