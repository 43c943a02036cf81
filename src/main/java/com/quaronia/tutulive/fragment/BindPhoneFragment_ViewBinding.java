/*
 * Wires BindPhoneFragment's fields, three click handlers and four strings to the inflated layout,
 * and undoes the wiring in unbind(). A missing id or wrong view type fails at once through
 * ButterKnife's required lookups. The code_send, reset_send and region_choose views are kept in
 * fields so their listeners can be removed later. After one unbind() the target is null, and a
 * second call throws IllegalStateException.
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

public class BindPhoneFragment_ViewBinding implements Unbinder {
  private BindPhoneFragment target;

  private View sendView;

  private View regionChooseView;

  private View submitView;

  public BindPhoneFragment_ViewBinding(final BindPhoneFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bind_phone_title, "field 'mTitleBar'", TitleBar.class);
    target.mCountryName = Utils.findRequiredViewAsType(source, R.id.country, "field 'mCountryName'", TextView.class);
    target.mCountryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'mCountryCode'", EditText.class);
    target.mPhoneNumEdit = Utils.findRequiredViewAsType(source, R.id.phone_num_edit, "field 'mPhoneNumEdit'", EditText.class);
    // code_send is looked up once as a View, cast to TextView for mPhoneSend, and stored in
    // sendView so that unbind() can drop the sendCode() listener.
    view = Utils.findRequiredView(source, R.id.code_send, "field 'mPhoneSend' and method 'sendCode'");
    target.mPhoneSend = Utils.castView(view, R.id.code_send, "field 'mPhoneSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    target.mVerifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.verify_code_edit, "field 'mVerifyCodeEdit'", EditText.class);
    target.mPhonePwdEdit = Utils.findRequiredViewAsType(source, R.id.phone_pwd_edit, "field 'mPhonePwdEdit'", EditText.class);
    target.mPwdRoot = Utils.findRequiredViewAsType(source, R.id.phone_password_root, "field 'mPwdRoot'", RelativeLayout.class);
    // reset_send is handled the same way: it is cast to Button for mSubmit and kept in submitView,
    // and its click runs submit().
    view = Utils.findRequiredView(source, R.id.reset_send, "field 'mSubmit' and method 'submit'");
    target.mSubmit = Utils.castView(view, R.id.reset_send, "field 'mSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    // region_choose has no field on the fragment; only its click is bound, so regionChooseView is
    // the only reference to it here.
    view = Utils.findRequiredView(source, R.id.region_choose, "method 'chooseRegion'");
    regionChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseRegion();
      }
    });
    // mViews adds region_choose and reset_send to the four inputs that make up mEditViews. The
    // fragment disables the larger list during the bind request and the smaller one during the SMS
    // request.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.region_choose, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.country_code, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_num_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.verify_code_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.phone_pwd_edit, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.reset_send, "field 'mViews'"));
    target.mEditViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.country_code, "field 'mEditViews'"), 
        Utils.findRequiredView(source, R.id.phone_num_edit, "field 'mEditViews'"), 
        Utils.findRequiredView(source, R.id.verify_code_edit, "field 'mEditViews'"), 
        Utils.findRequiredView(source, R.id.phone_pwd_edit, "field 'mEditViews'"));
    // Each string is a separate lookup in the source view's context resources, so their order does
    // not matter.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DONE = res.getString(R.string.done);
    target.HINT = res.getString(R.string.password_hint);
    target.SEND = res.getString(R.string.send);
    target.LOADING = res.getString(R.string.loading_data);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second unbind() reaches
    // the null check.
    BindPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCountryName = null;
    target.mCountryCode = null;
    target.mPhoneNumEdit = null;
    target.mPhoneSend = null;
    target.mVerifyCodeEdit = null;
    target.mPhonePwdEdit = null;
    target.mPwdRoot = null;
    target.mSubmit = null;
    target.mViews = null;
    target.mEditViews = null;

    // Listeners are detached through the stored views because the target's view fields are already
    // null at this point.
    sendView.setOnClickListener(null);
    sendView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    regionChooseView.setOnClickListener(null);
    regionChooseView = null;
  }
}
