/*
 * Binds BindMailFragment's fields, two click handlers and four strings from the inflated layout in
 * the constructor, and clears them in unbind(). Each required lookup goes through ButterKnife's
 * Utils, which throws if the id is missing or the view has the wrong type. The send and submit
 * views are kept in fields so unbind() can detach their listeners. The instance can be unbound
 * once; a second unbind() throws IllegalStateException.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class BindMailFragment_ViewBinding implements Unbinder {
  private BindMailFragment target;

  private View sendView;

  private View submitView;

  public BindMailFragment_ViewBinding(final BindMailFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bind_mail_title, "field 'mTitleBar'", TitleBar.class);
    target.mMail = Utils.findRequiredViewAsType(source, R.id.forget_mail_edit, "field 'mMail'", EditText.class);
    target.mVerify = Utils.findRequiredViewAsType(source, R.id.reset_verify_edit, "field 'mVerify'", EditText.class);
    // One view backs both a field and a click method. It is looked up once as a plain View, cast
    // to TextView for mSend, and kept in sendView for unbind().
    view = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'sendCode'");
    target.mSend = Utils.castView(view, R.id.send, "field 'mSend'", TextView.class);
    sendView = view;
    // doClick forwards to sendCode(); DebouncingOnClickListener filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.new_password_edit, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reset_send, "field 'mSubmit' and method 'submit'");
    target.mSubmit = Utils.castView(view, R.id.reset_send, "field 'mSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    target.mPwdRoot = Utils.findRequiredViewAsType(source, R.id.mail_password_root, "field 'mPwdRoot'", RelativeLayout.class);
    // The three input ids are also bound to their own fields, so the lists share those same view
    // instances. mViews also holds the submit button, while mEditViews holds only the three
    // inputs.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.forget_mail_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.reset_verify_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.new_password_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.reset_send, "field 'mViews'"));
    target.mEditViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.forget_mail_edit, "field 'mEditViews'"), 
        Utils.findRequiredView(source, R.id.reset_verify_edit, "field 'mEditViews'"), 
        Utils.findRequiredView(source, R.id.new_password_edit, "field 'mEditViews'"));
    // The strings come from the source view's Context resources, so they follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DONE = res.getString(R.string.done);
    target.HINT = res.getString(R.string.password_hint);
    target.LOADING = res.getString(R.string.loading_data);
    target.SEND = res.getString(R.string.send);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before clearing, so a repeat call
    // reaches the null check and throws.
    BindMailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mMail = null;
    target.mVerify = null;
    target.mSend = null;
    target.mPassword = null;
    target.mSubmit = null;
    target.mPwdRoot = null;
    target.mViews = null;
    target.mEditViews = null;

    // Listeners are removed through the stored views rather than the target's fields, because
    // those fields were just set to null.
    sendView.setOnClickListener(null);
    sendView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
