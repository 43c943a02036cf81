/*
 * Binds a TranslateDialog to its layout. The two text fields are looked up as required TextViews
 * and assigned directly. The close, translate and review views get debounced click listeners that
 * call the matching no-argument methods. Only the clickable views are kept here, because unbind
 * needs them to detach the listeners.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class TranslateDialog_ViewBinding implements Unbinder {
  private TranslateDialog target;

  private View closeView;

  private View translateView;

  private View reviewView;

  public TranslateDialog_ViewBinding(final TranslateDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and type-checks the view, failing at bind time if the id
    // is absent or the view is not a TextView.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.translate_user_name, "field 'mUserName'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.translate_content, "field 'mContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.translate_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.translate, "method 'translate'");
    translateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.translate();
      }
    });
    view = Utils.findRequiredView(source, R.id.translate_review, "method 'review'");
    reviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.review();
      }
    });
  }

  @Override
  public void unbind() {
    TranslateDialog target = this.target;
    // unbind works only once, because clearing target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mContent = null;

    closeView.setOnClickListener(null);
    closeView = null;
    translateView.setOnClickListener(null);
    translateView = null;
    reviewView.setOnClickListener(null);
    reviewView = null;
  }
}
