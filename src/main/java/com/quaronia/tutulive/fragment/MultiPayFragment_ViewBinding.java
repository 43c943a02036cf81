/*
 * Binds a MultiPayFragment to its inflated layout. The constructor looks up nine views by id in
 * source and writes them straight into the fragment's fields. It then loads thirteen strings from
 * the resources of source's context into the fragment's upper-case fields. unbind() reverses only
 * the view part: it nulls each view field and drops the target reference, so the strings stay set
 * after unbinding. The binding holds the target between the two calls, and that is how unbind()
 * detects a repeated call.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;

public class MultiPayFragment_ViewBinding implements Unbinder {
  private MultiPayFragment target;

  public MultiPayFragment_ViewBinding(MultiPayFragment target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent from source or the view is not of the given
    // class, ButterKnife throws, and the quoted field name appears in the error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.pay_title, "field 'mTitleBar'", TitleBar.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.pay_list, "field 'mList'", GridView.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.pay_loading, "field 'mErrorLoading'", DLLoadingView.class);
    target.mPayResultFlag = Utils.findRequiredViewAsType(source, R.id.pay_result_flag, "field 'mPayResultFlag'", ImageView.class);
    target.mPayResultMsg = Utils.findRequiredViewAsType(source, R.id.pay_result_msg, "field 'mPayResultMsg'", TextView.class);
    target.mPayResultCost = Utils.findRequiredViewAsType(source, R.id.pay_result_cost, "field 'mPayResultCost'", TextView.class);
    target.mPayResultNum = Utils.findRequiredViewAsType(source, R.id.pay_result_num, "field 'mPayResultNum'", TextView.class);
    target.mPayResultRoot = Utils.findRequiredViewAsType(source, R.id.pay_result_root, "field 'mPayResultRoot'", LinearLayout.class);
    target.mPayWeb = Utils.findRequiredViewAsType(source, R.id.pay_web, "field 'mPayWeb'", WebView.class);

    // Strings are resolved once, using the configuration of source's context at bind time. A later
    // configuration change does not update these fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.FAILED_CREATE_ORDER = res.getString(R.string.failed_create_order);
    target.GET_PRODUCT_FAILED = res.getString(R.string.failed_get_product_config);
    target.DIAMOND = res.getString(R.string.diamond);
    target.WAIT_CONFIRM = res.getString(R.string.wait_confirm);
    target.PAYMENT_SUCCESS = res.getString(R.string.payment_success);
    target.PAYMENT_FAILURE = res.getString(R.string.payment_failure);
    target.WECHAT_PAY = res.getString(R.string.wechat_pay);
    target.ALIPAY_PAY = res.getString(R.string.alipay);
    target.WAIT_A_MOMENT = res.getString(R.string.wait_a_moment);
    target.PAYING = res.getString(R.string.paying);
    target.PAYMENT_AMOUNT = res.getString(R.string.payment_amount);
    target.PURCHASE_QUANTITY = res.getString(R.string.purchase_quantity);
    target.PAYMENT_RESULT = res.getString(R.string.payment_result);
  }

  @Override
  public void unbind() {
    MultiPayFragment target = this.target;
    // A second unbind() on the same binding finds target already null and throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mList = null;
    target.mErrorLoading = null;
    target.mPayResultFlag = null;
    target.mPayResultMsg = null;
    target.mPayResultCost = null;
    target.mPayResultNum = null;
    target.mPayResultRoot = null;
    target.mPayWeb = null;
  }
}
