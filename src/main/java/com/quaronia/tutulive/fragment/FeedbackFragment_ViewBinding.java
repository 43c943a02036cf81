/*
 * Adds FeedbackFragment's RECORD string to the WebViewFragment bindings, reading it from the
 * source view's resources after the parent constructor has run.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.quaronia.tutulive.R;

public class FeedbackFragment_ViewBinding extends WebViewFragment_ViewBinding {
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.RECORD = res.getString(R.string.record);
  }
}
