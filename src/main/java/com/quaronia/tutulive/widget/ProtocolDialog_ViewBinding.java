/*
 * Binds a ProtocolDialog. It assigns the title and content text views, and the sure and close
 * views both route clicks to onViewClicked through debouncing listeners. The checkbox's changes go
 * to onCheckedChanged with only the new checked state. unbind nulls the three fields and detaches
 * all three listeners, and it throws if repeated.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ProtocolDialog_ViewBinding implements Unbinder {
  private ProtocolDialog target;

  private View viewDpSure;

  private View viewDpCheckbox;

  private View viewDpClose;

  public ProtocolDialog_ViewBinding(final ProtocolDialog target, View source) {
    this.target = target;

    View view;
    target.mDpTitle = Utils.findRequiredViewAsType(source, R.id.dp_title, "field 'mDpTitle'", TextView.class);
    target.mDpContent = Utils.findRequiredViewAsType(source, R.id.dp_content, "field 'mDpContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dp_sure, "field 'mSure' and method 'onViewClicked'");
    target.mSure = Utils.castView(view, R.id.dp_sure, "field 'mSure'", TextView.class);
    viewDpSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view is cast to CompoundButton here and again in unbind, so a dp_checkbox that is not a
    // CompoundButton fails with ClassCastException.
    view = Utils.findRequiredView(source, R.id.dp_checkbox, "method 'onCheckedChanged'");
    viewDpCheckbox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Not debounced: every change in checked state is forwarded, including changes made from
      // code.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dp_close, "method 'onViewClicked'");
    viewDpClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This handler is shared with the sure button, so the view's id is the only thing that
        // tells the two apart.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProtocolDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDpTitle = null;
    target.mDpContent = null;
    target.mSure = null;

    viewDpSure.setOnClickListener(null);
    viewDpSure = null;
    ((CompoundButton) viewDpCheckbox).setOnCheckedChangeListener(null);
    viewDpCheckbox = null;
    viewDpClose.setOnClickListener(null);
    viewDpClose = null;
  }
}
