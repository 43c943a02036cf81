/*
 * Connects BlacklistActivity's annotated fields to the views in the given root. It also fills the
 * divider colour through ContextCompat and the title string from the context's resources. Each
 * required lookup throws if the id is missing or has the wrong type, and the message names the
 * field. unbind clears only the four view fields; the colour and string stay set.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class BlacklistActivity_ViewBinding implements Unbinder {
  private BlacklistActivity target;

  public BlacklistActivity_ViewBinding(BlacklistActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.listTitle, "field 'mTitleBar'", TitleBar.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.list_error, "field 'mErrorLoading'", DLLoadingView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DIVIDER_COLOR = ContextCompat.getColor(context, R.color.color_303030);
    target.BLACKLIST = res.getString(R.string.blacklist);
  }

  @Override
  public void unbind() {
    BlacklistActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mList = null;
    target.mRefreshLayout = null;
    target.mErrorLoading = null;
  }
}
