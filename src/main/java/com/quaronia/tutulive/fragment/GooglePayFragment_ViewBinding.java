/*
 * Butter Knife Unbinder that wires GooglePayFragment to its inflated layout. The constructor looks
 * up three required views by id and copies seven strings from the source view's context resources
 * into the fragment's fields. unbind() later releases the view references, and it can run only
 * once.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;

public class GooglePayFragment_ViewBinding implements Unbinder {
  private GooglePayFragment target;

  public GooglePayFragment_ViewBinding(GooglePayFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another class, so the layout must contain all three views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.pay_title, "field 'mTitleBar'", TitleBar.class);
    target.mDiamondList = Utils.findRequiredViewAsType(source, R.id.pay_list, "field 'mDiamondList'", GridView.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.pay_loading, "field 'mErrorLoading'", DLLoadingView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.FAILED_PURCHASE_GOOGLE = res.getString(R.string.failed_purchase_by_google);
    target.FAILED_CREATE_ORDER = res.getString(R.string.failed_create_order);
    target.FAILED_VERIFY_ORDER = res.getString(R.string.failed_verify_order);
    target.SUCCESS_VERIFY_ORDER = res.getString(R.string.successful_verify_order);
    target.NOT_SUPPORT_GOOGLE = res.getString(R.string.not_support_googleplay);
    target.LOADING = res.getString(R.string.loading_data);
    target.GET_PRODUCT_FAILED = res.getString(R.string.failed_get_product_config);
  }

  @Override
  public void unbind() {
    GooglePayFragment target = this.target;
    // target is cleared before the fields are reset, so a second unbind() throws; the seven string
    // fields keep their values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mDiamondList = null;
    target.mErrorLoading = null;
  }
}
