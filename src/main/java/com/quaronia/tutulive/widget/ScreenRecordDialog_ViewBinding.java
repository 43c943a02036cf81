/*
 * Connects a ScreenRecordDialog to its inflated layout. The constructor looks up the player
 * surface and the screenshot view and stores them in the dialog's fields. It also routes taps on
 * the close, save and share views to the dialog methods of the same name. unbind undoes all of
 * this and may run only once. The three clickable views are held in fields only so that unbind can
 * detach their listeners.
 */
package com.quaronia.tutulive.widget;

import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class ScreenRecordDialog_ViewBinding implements Unbinder {
  private ScreenRecordDialog target;

  private View closeView;

  private View saveView;

  private View shareView;

  public ScreenRecordDialog_ViewBinding(final ScreenRecordDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception carrying the quoted description if the id is
    // missing or the view has another type, so the layout must contain both views.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.player_surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mScreenShot = Utils.findRequiredViewAsType(source, R.id.screen_shot, "field 'mScreenShot'", SimpleDraweeView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rec_dlg_close, "method 'close'");
    closeView = view;
    // The listener is debounced: a second tap that arrives before the main thread re-enables
    // clicks is dropped, so a double tap runs close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    ScreenRecordDialog target = this.target;
    // Clearing target first makes a second unbind fail at once with IllegalStateException instead
    // of touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mScreenShot = null;

    // Detaching the listeners removes the last references from the views to the dialog through the
    // anonymous listeners.
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
