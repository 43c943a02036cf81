/*
 * Generated ButterKnife binder for DLLoadingView. The constructor looks up the four child views
 * and routes retry-button clicks to retry. It then fills the color and string fields from
 * resources. unbind clears the view references and the click listener, and may run only once.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class DLLoadingView_ViewBinding implements Unbinder {
  private DLLoadingView target;

  private View retryBtnView;

  public DLLoadingView_ViewBinding(DLLoadingView target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType fails with an exception if the inflated layout lacks the id or
    // holds a view of another type.
    target.mLoadingIcon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'mLoadingIcon'", ImageView.class);
    target.mStateText = Utils.findRequiredViewAsType(source, R.id.loading_state, "field 'mStateText'", TextView.class);
    target.mErrorIcon = Utils.findRequiredViewAsType(source, R.id.loading_error_icon, "field 'mErrorIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn' and method 'retry'");
    target.mRetryBtn = Utils.castView(view, R.id.retry_btn, "field 'mRetryBtn'", TextView.class);
    // The button is kept so unbind can detach its click listener later.
    retryBtnView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so retry is not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The resources are read from the source view's context, which is the same context the layout
    // was inflated with.
    target.DEFAULT_BG = ContextCompat.getColor(context, R.color.colorBackground);
    target.NET_ERROR = res.getString(R.string.def_no_net);
    target.DATA_ERROR = res.getString(R.string.def_no_data);
    target.FAILED_REQ = res.getString(R.string.def_failed_req);
    target.LOADING_DES = res.getString(R.string.def_loading);
    target.RETRY = res.getString(R.string.retry);
  }

  @Override
  public void unbind() {
    DLLoadingView target = this.target;
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingIcon = null;
    target.mStateText = null;
    target.mErrorIcon = null;
    target.mRetryBtn = null;

    retryBtnView.setOnClickListener(null);
    retryBtnView = null;
  }
}
