/*
 * Binds the fragment's title bar and progress bar to their views when constructed, and clears both
 * fields again on unbind. A binding can be cleared only once.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  /**
   * Both views are required, so a missing id or a wrong view type fails here instead of leaving a
   * null field.
   */
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.web_view_title, "field 'mTitleBar'", TitleBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webViewProgressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  /**
   * Drops the target first, so a second call hits the IllegalStateException below.
   */
  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mProgressBar = null;
  }
}
