/*
 * Connects ChangePasswordActivity's title bar, three password fields and commit button to views
 * found in the given root. It routes clicks on the button to the activity's commit method. Lookups
 * throw if an id is missing or has the wrong type, and the message names the field. unbind nulls
 * the fields, detaches the click listener and throws if called a second time.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View commitView;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.change_pwd_title, "field 'mTitleBar'", TitleBar.class);
    target.mOldPwd = Utils.findRequiredViewAsType(source, R.id.old_pwd, "field 'mOldPwd'", EditText.class);
    target.mNewPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'mNewPwd'", EditText.class);
    target.mConfirmPwd = Utils.findRequiredViewAsType(source, R.id.confirm_new_pwd, "field 'mConfirmPwd'", EditText.class);
    // The button is looked up once and used for both the field and the click method, so the error
    // message names both.
    view = Utils.findRequiredView(source, R.id.commit_new_pwd, "field 'mCommit' and method 'commit'");
    target.mCommit = Utils.castView(view, R.id.commit_new_pwd, "field 'mCommit'", Button.class);
    // The view is kept so unbind can remove the listener after the target reference is cleared.
    commitView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so repeated
    // taps do not call commit several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mOldPwd = null;
    target.mNewPwd = null;
    target.mConfirmPwd = null;
    target.mCommit = null;

    // Detaching the listener stops the view from keeping the activity reachable through the click
    // callback.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
