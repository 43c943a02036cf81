/*
 * Binds BankcardFragment's views, click handlers and strings from one inflated layout, and undoes
 * this on unbind. The constructor looks each id up in the source view, assigns the fragment's
 * fields, wires the bank label to selectBank and the submit button to submit, and reads the two
 * title strings from resources. unbind() nulls those fields and detaches the two click listeners
 * kept for that purpose.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class BankcardFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null target marks the binding as already released.
   */
  private BankcardFragment target;

  /**
   * Kept only so unbind() can remove the click listener set on the bank label.
   */
  private View bankNameView;

  private View submitView;

  public BankcardFragment_ViewBinding(final BankcardFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type throws instead of leaving the
    // field null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.withdraw_info_title, "field 'mTitleBar'", TitleBar.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.withdraw_username, "field 'mUsername'", TextView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.withdraw_first_name, "field 'mFirstName'", EditText.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.withdraw_last_name, "field 'mLastName'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.withdraw_phone, "field 'mPhone'", TextView.class);
    target.mIDCard = Utils.findRequiredViewAsType(source, R.id.withdraw_id_card, "field 'mIDCard'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.withdraw_email, "field 'mEmail'", EditText.class);
    target.mBankCard = Utils.findRequiredViewAsType(source, R.id.withdraw_bank_card, "field 'mBankCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.withdraw_bank_name, "field 'mBankName' and method 'selectBank'");
    target.mBankName = Utils.castView(view, R.id.withdraw_bank_name, "field 'mBankName'", TextView.class);
    bankNameView = view;
    // The debounced listener passes the clicked view to selectBank, which anchors the popup under
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBank(v);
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
    target.mInfoRoot = Utils.findRequiredViewAsType(source, R.id.withdraw_info, "field 'mInfoRoot'", ScrollView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved once at bind time; the fragment compares the title bar text with these strings to
    // tell edit mode from check mode.
    target.EDIT_INFO = res.getString(R.string.bank_account);
    target.CHECK_INFO = res.getString(R.string.check_info);
  }

  @Override
  public void unbind() {
    BankcardFragment target = this.target;
    // A second unbind() throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mUsername = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mPhone = null;
    target.mIDCard = null;
    target.mEmail = null;
    target.mBankCard = null;
    target.mBankName = null;
    target.mSubmit = null;
    target.mInfoRoot = null;

    // Removing the listeners means the views no longer call back into the fragment.
    bankNameView.setOnClickListener(null);
    bankNameView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
