/*
 * Binds PhoneCountryFragment's title bar and country view from the inflated layout, throwing if
 * either id is missing or has the wrong type. unbind() nulls both fields and throws
 * IllegalStateException when called a second time.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlwidget.PhoneCountryView;
import com.quaronia.tutulive.widget.TitleBar;

public class PhoneCountryFragment_ViewBinding implements Unbinder {
  private PhoneCountryFragment target;

  public PhoneCountryFragment_ViewBinding(PhoneCountryFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.phone_country_title, "field 'mTitle'", TitleBar.class);
    target.mCountryView = Utils.findRequiredViewAsType(source, R.id.country_view, "field 'mCountryView'", PhoneCountryView.class);
  }

  @Override
  public void unbind() {
    PhoneCountryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind() fail the null check above.
    this.target = null;

    target.mTitle = null;
    target.mCountryView = null;
  }
}
