/*
 * Fills MailLoginFragment's fields from the inflated view tree, wires the submit and
 * forget-password buttons to its login and forgetPassword methods, and loads its title, button and
 * error strings from resources. The constructor does all the binding in one pass; unbind later
 * nulls each field and detaches both click listeners, using the two saved view references because
 * the target's fields are already cleared by then.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Binds MailLoginFragment's views, click handlers and strings from the inflated layout. unbind()
 * reverses this and may run only once.
 */
public class MailLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private MailLoginFragment target;

  /**
   * Kept apart from target.mSubmit so unbind can still reach the view to remove its listener.
   */
  private View submitView;

  private View forgetPasswordView;

  public MailLoginFragment_ViewBinding(final MailLoginFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, or if the view is not an EditText.
    target.mMailEdit = Utils.findRequiredViewAsType(source, R.id.mail_edit, "field 'mMailEdit'", EditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEdit'", EditText.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tab_root, "field 'mTabs'", RadioGroup.class);
    // One lookup serves both the mSubmit field and the click listener, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.main_login_submit, "field 'mSubmit' and method 'login'");
    target.mSubmit = Utils.castView(view, R.id.main_login_submit, "field 'mSubmit'", Button.class);
    submitView = view;
    // Debounced, so a quick double tap sends one login or sign-up request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // login reads the mode from the clicked button's text, so it receives the view.
        target.login(v);
      }
    });
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'mNameEdit'", EditText.class);
    target.mUsernameRoot = Utils.findRequiredViewAsType(source, R.id.username_root, "field 'mUsernameRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'mForgetPassword' and method 'forgetPassword'");
    target.mForgetPassword = Utils.castView(view, R.id.forget_password, "field 'mForgetPassword'", TextView.class);
    forgetPasswordView = view;
    // Debounced like submit; forgetPassword takes no argument, so the clicked view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPassword();
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.login_mail_title, "field 'mTitleBar'", TitleBar.class);
    // The same view objects as the fields above, looked up again by id, in the annotation's order.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.mail_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.password_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.main_login_submit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.username_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.forget_password, "field 'mViews'"));
    // The strings come from the source view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.LOGIN = res.getString(R.string.login);
    target.SIGN_UP = res.getString(R.string.sign_up);
    target.INVALID_MAIL = res.getString(R.string.invalid_email);
    target.INVALID_PASSWORD = res.getString(R.string.invalid_password);
    target.LOGIN_TITLE = res.getString(R.string.mail_login);
    target.SIGN_UP_TITLE = res.getString(R.string.mail_sign_up);
  }

  @Override
  public void unbind() {
    MailLoginFragment target = this.target;
    // A second unbind throws here, before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a call that fails later still counts as unbound.
    this.target = null;

    target.mMailEdit = null;
    target.mPasswordEdit = null;
    target.mTabs = null;
    target.mSubmit = null;
    target.mNameEdit = null;
    target.mUsernameRoot = null;
    target.mForgetPassword = null;
    target.mTitleBar = null;
    target.mViews = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    submitView.setOnClickListener(null);
    submitView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
