/*
 * Wires a SplashActivity to its inflated layout. The constructor looks up each required view under
 * source and assigns the ad, logo and policy views to the activity's fields. It gathers the login
 * and ad views into two lists, loads seven strings from resources, and puts a debounced click
 * listener on six login buttons that all call target.onClick. Those six button views are kept in
 * this object's own fields so unbind can detach their listeners later. unbind may run only once:
 * it clears target first, so a second call throws IllegalStateException.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, where its null value also marks that the bindings were already
   * released.
   */
  private SplashActivity target;

  /**
   * Kept only so unbind can remove this button's listener; the same holds for the five login
   * button fields below.
   */
  private View loginFacebookRootView;

  private View loginTwitterView;

  private View loginGoogleView;

  private View loginMailView;

  private View loginPhoneRootView;

  private View loginWechatView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mStartupImg = Utils.findRequiredViewAsType(source, R.id.login_start_ad, "field 'mStartupImg'", SimpleDraweeView.class);
    target.mPolicyTip = Utils.findRequiredViewAsType(source, R.id.login_policy_tip, "field 'mPolicyTip'", TextView.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.login_skip_ad, "field 'mSkip'", TextView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.login_app_logo, "field 'mLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_facebook_root, "method 'onClick'");
    loginFacebookRootView = view;
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the main
    // thread enables it again, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six buttons call the same onClick; the clicked view v is the only thing that differs
        // between these listeners.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_twitter, "method 'onClick'");
    loginTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_google, "method 'onClick'");
    loginGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mail, "method 'onClick'");
    loginMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone_root, "method 'onClick'");
    loginPhoneRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wechat, "method 'onClick'");
    loginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Twelve views, among them all six login buttons; login_app_logo is the same view as mLogo and
    // login_policy_tip the same as mPolicyTip, so anything done through this list also affects
    // those fields' views.
    target.mLoginViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.login_app_logo, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_method_select, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_mail, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_phone_root, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_quick_login_left_line, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_quick_login_right_line, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_quick_login_text, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_facebook_root, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_twitter, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_google, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_wechat, "field 'mLoginViews'"), 
        Utils.findRequiredView(source, R.id.login_policy_tip, "field 'mLoginViews'"));
    // Holds the same two views already assigned to mStartupImg and mSkip.
    target.mAdViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.login_start_ad, "field 'mAdViews'"), 
        Utils.findRequiredView(source, R.id.login_skip_ad, "field 'mAdViews'"));
    // The strings are read once, from the source view's context at bind time; unbind does not
    // clear them.
    Resources res = source.getContext().getResources();
    target.LOGIN_FAILED = res.getString(R.string.login_failed);
    target.LOGIN_CANCELED = res.getString(R.string.login_canceled);
    target.AUTH_TO_SERVER_FAILED = res.getString(R.string.invalid_with_server);
    target.PRIVACY = res.getString(R.string.private_policy);
    target.USER_AGREEMENT = res.getString(R.string.user_agreement);
    target.POLICY_TIP = res.getString(R.string.policy_tip);
    target.SKIP = res.getString(R.string.startup_skip);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // The bound object is copied to a local and checked first, so a repeated unbind fails here
    // before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartupImg = null;
    target.mPolicyTip = null;
    target.mSkip = null;
    target.mLogo = null;
    target.mLoginViews = null;
    target.mAdViews = null;

    // Removing the listeners drops the anonymous classes, each of which captured target; clearing
    // this.target alone would leave the buttons still referring to the activity.
    loginFacebookRootView.setOnClickListener(null);
    loginFacebookRootView = null;
    loginTwitterView.setOnClickListener(null);
    loginTwitterView = null;
    loginGoogleView.setOnClickListener(null);
    loginGoogleView = null;
    loginMailView.setOnClickListener(null);
    loginMailView = null;
    loginPhoneRootView.setOnClickListener(null);
    loginPhoneRootView = null;
    loginWechatView.setOnClickListener(null);
    loginWechatView = null;
  }
}
