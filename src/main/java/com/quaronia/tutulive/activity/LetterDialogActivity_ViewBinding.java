/*
 * Connects a LetterDialogActivity to its layout. The constructor looks up the back, root and close
 * views and stores them in the activity's fields. It routes clicks on back and close to the
 * activity's back() and close(v) through debounced listeners. unbind() reverses all of it and may
 * be called only once.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class LetterDialogActivity_ViewBinding implements Unbinder {
  private LetterDialogActivity target;

  /**
   * Kept only so unbind() can remove the click listener; the same view is also held in
   * target.mBack.
   */
  private View backView;

  private View closeView;

  public LetterDialogActivity_ViewBinding(final LetterDialogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'back'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.mRoot = Utils.findRequiredView(source, R.id.letter_root, "field 'mRoot'");
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'close'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  public void unbind() {
    LetterDialogActivity target = this.target;
    // A second unbind() ends up here, because the first call already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mRoot = null;
    target.mClose = null;

    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
