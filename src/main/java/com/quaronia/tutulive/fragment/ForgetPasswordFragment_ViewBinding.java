/*
 * Fills ForgetPasswordFragment's four string fields from resources through the Context
 * constructor; the deprecated View constructor only forwards the view's context. No views or
 * listeners are bound here, since the fragment looks up its own widgets.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.quaronia.tutulive.R;

public class ForgetPasswordFragment_ViewBinding implements Unbinder {
  @Deprecated
  public ForgetPasswordFragment_ViewBinding(ForgetPasswordFragment target, View source) {
    this(target, source.getContext());
  }

  public ForgetPasswordFragment_ViewBinding(ForgetPasswordFragment target, Context context) {
    Resources res = context.getResources();
    target.INVALID_MAIL = res.getString(R.string.invalid_email);
    target.LOADING = res.getString(R.string.loading_data);
    target.INVALID_PASSWORD = res.getString(R.string.invalid_password);
    target.SEND = res.getString(R.string.send);
  }

  /**
   * Nothing to release, because only strings were assigned.
   */
  @Override
  public void unbind() {
  }
}
