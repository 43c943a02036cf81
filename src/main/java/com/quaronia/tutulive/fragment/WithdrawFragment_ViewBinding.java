/*
 * Binds a WithdrawFragment to its layout with Butter Knife. The constructor looks up each required
 * view under the source view, stores it in the fragment's fields, and wires three click targets to
 * the fragment's modify, submit and back methods. It also groups the views into a Thailand list
 * and a Cambodia list, and reads one string resource. unbind reverses all of this exactly once: it
 * nulls the fragment's view fields and detaches the click listeners it installed.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class WithdrawFragment_ViewBinding implements Unbinder {
  private WithdrawFragment target;

  /**
   * The clicked views are kept here so that unbind can remove their listeners, including the back
   * view, which has no field on the fragment.
   */
  private View modifyView;

  private View submitView;

  private View backView;

  public WithdrawFragment_ViewBinding(final WithdrawFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view is of the wrong
    // type, so the layout must contain every id bound here.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.withdraw_title, "field 'mTitleBar'", TitleBar.class);
    target.mAvailable = Utils.findRequiredViewAsType(source, R.id.withdraw_available, "field 'mAvailable'", TextView.class);
    target.mInfoRoot = Utils.findRequiredViewAsType(source, R.id.withdraw_info, "field 'mInfoRoot'", LinearLayout.class);
    target.mKhrWeb = Utils.findRequiredViewAsType(source, R.id.withdraw_khr_tax_web, "field 'mKhrWeb'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.withdraw_phone_show, "field 'mPhone'", TextView.class);
    target.mResultRoot = Utils.findRequiredViewAsType(source, R.id.withdraw_result, "field 'mResultRoot'", LinearLayout.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.withdraw_first_name, "field 'mFirstName'", TextView.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.withdraw_last_name, "field 'mLastName'", TextView.class);
    target.mBandNo = Utils.findRequiredViewAsType(source, R.id.withdraw_account, "field 'mBandNo'", TextView.class);
    target.mApplyNum = Utils.findRequiredViewAsType(source, R.id.apply_num, "field 'mApplyNum'", EditText.class);
    // When a view is both a field and a click target, it is looked up once, cast for the field,
    // and the same view also gets the listener.
    view = Utils.findRequiredView(source, R.id.withdraw_info_modify, "field 'mModify' and method 'modify'");
    target.mModify = Utils.castView(view, R.id.withdraw_info_modify, "field 'mModify'", TextView.class);
    modifyView = view;
    // Butter Knife's debouncing listener drops any further click that arrives before it re-enables
    // clicks on the next main-thread pass, which guards against double taps on modify.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modify();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_submit, "field 'mSubmit' and method 'submit'");
    target.mSubmit = Utils.castView(view, R.id.withdraw_submit, "field 'mSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    target.mDescText = Utils.findRequiredViewAsType(source, R.id.withdraw_success_desc, "field 'mDescText'", TextView.class);
    // The back view gets only a click listener and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.withdraw_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // Four views grouped so the fragment can treat them as one set.
    target.mThailandInfoViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.withdraw_name_root, "field 'mThailandInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_bank_name, "field 'mThailandInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_bank_edit_root, "field 'mThailandInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_thb_tax_tip, "field 'mThailandInfoViews'"));
    // This list includes withdraw_phone_show and withdraw_khr_tax_web, which are also bound singly
    // to mPhone and mKhrWeb, so each of those views is held twice.
    target.mCambodiaInfoViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.withdraw_phone, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_phone_show, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_khr_tax_index, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_khr_tax_tip, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_khr_tax_tip_2, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_khr_tax_tip_3, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_khr_tax_web, "field 'mCambodiaInfoViews'"), 
        Utils.findRequiredView(source, R.id.withdraw_khr_wing_tip, "field 'mCambodiaInfoViews'"));
    // The text is read from the bound view's context when binding, not later.
    target.WITHDRAW = source.getContext().getResources().getString(R.string.exchange_rewards);
  }

  @Override
  public void unbind() {
    WithdrawFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mAvailable = null;
    target.mInfoRoot = null;
    target.mKhrWeb = null;
    target.mPhone = null;
    target.mResultRoot = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mBandNo = null;
    target.mApplyNum = null;
    target.mModify = null;
    target.mSubmit = null;
    target.mDescText = null;
    target.mThailandInfoViews = null;
    target.mCambodiaInfoViews = null;

    // The listeners hold the fragment through their closures, so they are detached here along with
    // the references to the views.
    modifyView.setOnClickListener(null);
    modifyView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
