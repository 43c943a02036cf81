/*
 * Fills PhoneLoginFragment's view fields from an inflated layout and copies four string resources
 * into its fields. It also wires four debounced click listeners that forward to the fragment's
 * chooseRegion, sendVerify, submit and forgetPassword methods. The constructor does all binding at
 * once and throws if any required id is absent or of the wrong type. The four clicked views are
 * also kept here so unbind can detach their listeners after clearing the fragment's fields, and
 * unbind works only once.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class PhoneLoginFragment_ViewBinding implements Unbinder {
  private PhoneLoginFragment target;

  /**
   * These four fields hold the views that carry click listeners, so unbind can still reach them
   * after the fragment's own references are nulled.
   */
  private View viewRegionChoose;

  private View viewCodeSend;

  private View viewPhoneLogin;

  private View viewForgetPassword;

  public PhoneLoginFragment_ViewBinding(final PhoneLoginFragment target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.login_phone_title, "field 'mTitle'", TitleBar.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.phone_tab_root, "field 'mTabs'", RadioGroup.class);
    // One lookup serves both the mRegionRoot field and the chooseRegion listener, which is why the
    // error description names both.
    view = Utils.findRequiredView(source, R.id.region_choose, "field 'mRegionRoot' and method 'chooseRegion'");
    target.mRegionRoot = view;
    viewRegionChoose = view;
    // DebouncingOnClickListener drops a second tap that arrives before the main thread has run
    // again, so a quick double tap calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseRegion();
      }
    });
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.country, "field 'mCountry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_send, "field 'mSendVerifyCode' and method 'sendVerify'");
    // The raw view is kept untyped in viewCodeSend, while castView checks that the field's copy
    // really is a TextView.
    target.mSendVerifyCode = Utils.castView(view, R.id.code_send, "field 'mSendVerifyCode'", TextView.class);
    viewCodeSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendVerify();
      }
    });
    target.mPhoneNumEdit = Utils.findRequiredViewAsType(source, R.id.phone_num_edit, "field 'mPhoneNumEdit'", EditText.class);
    target.mVerifyCodeRoot = Utils.findRequiredView(source, R.id.phone_verify_code, "field 'mVerifyCodeRoot'");
    target.mVerifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.verify_code_edit, "field 'mVerifyCodeEdit'", EditText.class);
    target.mUserNameRoot = Utils.findRequiredView(source, R.id.phone_username_root, "field 'mUserNameRoot'");
    target.mUserNameEdit = Utils.findRequiredViewAsType(source, R.id.phone_username_edit, "field 'mUserNameEdit'", EditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.phone_pwd_edit, "field 'mPasswordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_login, "field 'mSubmit' and method 'submit'");
    target.mSubmit = Utils.castView(view, R.id.phone_login, "field 'mSubmit'", TextView.class);
    viewPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only submit receives the clicked view; the other three handlers take no argument.
        target.submit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_forget_pwd, "field 'mForgetPassword' and method 'forgetPassword'");
    target.mForgetPassword = Utils.castView(view, R.id.phone_login_forget_pwd, "field 'mForgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPassword();
      }
    });
    target.mCountryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'mCountryCode'", EditText.class);
    target.mCodePrefix = Utils.findRequiredViewAsType(source, R.id.country_code_prefix, "field 'mCodePrefix'", TextView.class);
    // mViews gathers eight views into one list in this order, and several of them are the same
    // objects already bound to single fields: phone_tab_root, for example, is also mTabs.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.phone_tab_root, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.region_choose, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_num_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.verify_code_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_username_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_pwd_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_login, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_login_forget_pwd, "field 'mViews'"));
    // The strings come from the context of the inflated view, so they follow that context's locale
    // and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.LOGIN = res.getString(R.string.login);
    target.SIGN_UP = res.getString(R.string.sign_up);
    target.LOGIN_TITLE = res.getString(R.string.phone_login);
    target.SIGN_UP_TITLE = res.getString(R.string.phone_sign_up);
  }

  @Override
  public void unbind() {
    PhoneLoginFragment target = this.target;
    // Clearing target before anything else makes a second unbind hit this check and throw instead
    // of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTabs = null;
    target.mRegionRoot = null;
    target.mCountry = null;
    target.mSendVerifyCode = null;
    target.mPhoneNumEdit = null;
    target.mVerifyCodeRoot = null;
    target.mVerifyCodeEdit = null;
    target.mUserNameRoot = null;
    target.mUserNameEdit = null;
    target.mPasswordEdit = null;
    target.mSubmit = null;
    target.mForgetPassword = null;
    target.mCountryCode = null;
    target.mCodePrefix = null;
    target.mViews = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so these views no
    // longer keep it reachable.
    viewRegionChoose.setOnClickListener(null);
    viewRegionChoose = null;
    viewCodeSend.setOnClickListener(null);
    viewCodeSend = null;
    viewPhoneLogin.setOnClickListener(null);
    viewPhoneLogin = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
  }
}
