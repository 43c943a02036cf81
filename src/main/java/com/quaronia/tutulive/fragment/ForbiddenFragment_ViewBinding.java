/*
 * Connects ForbiddenFragment to its inflated layout. The constructor looks up the three display
 * views by id, stores them in the fragment's fields, and makes the return_home button call
 * close(). unbind reverses each of these steps and can be called only once.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class ForbiddenFragment_ViewBinding implements Unbinder {
  private ForbiddenFragment target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View returnHomeView;

  public ForbiddenFragment_ViewBinding(final ForbiddenFragment target, View source) {
    this.target = target;

    View view;
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", SimpleDraweeView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    // A required lookup fails immediately if the layout has no return_home view.
    view = Utils.findRequiredView(source, R.id.return_home, "method 'close'");
    returnHomeView = view;
    // The debouncing listener drops rapid repeat clicks, so close() is not triggered several times
    // by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ForbiddenFragment target = this.target;
    // The cleared target marks a finished unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIcon = null;
    target.mDuration = null;
    target.mUserName = null;

    returnHomeView.setOnClickListener(null);
    returnHomeView = null;
  }
}
