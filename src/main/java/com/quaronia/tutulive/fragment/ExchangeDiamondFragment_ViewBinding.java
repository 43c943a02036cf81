/*
 * Fills ExchangeDiamondFragment's title bar, balance text and offer list from the inflated view,
 * and loads its success and failure strings from resources. unbind() clears the three view fields
 * and leaves the strings in place. Every lookup is required, so a layout without one of the ids
 * fails at bind time.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class ExchangeDiamondFragment_ViewBinding implements Unbinder {
  private ExchangeDiamondFragment target;

  public ExchangeDiamondFragment_ViewBinding(ExchangeDiamondFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.exchange_title, "field 'mTitleBar'", TitleBar.class);
    target.mCoin = Utils.findRequiredViewAsType(source, R.id.wallet_top_num, "field 'mCoin'", TextView.class);
    target.mExchangeList = Utils.findRequiredViewAsType(source, R.id.exchange_list, "field 'mExchangeList'", ListView.class);
    // The strings are resolved once, through the source view's context, when the binding is
    // created.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.EXCHANGE_SUCCESS = res.getString(R.string.exchange_success);
    target.EXCHANGE_FAILED = res.getString(R.string.exchange_failed);
  }

  @Override
  public void unbind() {
    ExchangeDiamondFragment target = this.target;
    // unbind() can run once; a repeat call fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCoin = null;
    target.mExchangeList = null;
  }
}
