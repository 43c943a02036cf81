/*
 * Copies TalkListFragment's views and resource values from an inflated layout into its fields, and
 * clears the view fields again in unbind(). The constructor looks up four views by id and casts
 * each one to its field's type. It then reads a colour, two pixel sizes and a string from the
 * source view's context.
 */
package com.quaronia.tutulive.fragment;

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

public class TalkListFragment_ViewBinding implements Unbinder {
  /**
   * This is nulled by unbind() and doubles as the flag that bindings were cleared.
   */
  private TalkListFragment target;

  public TalkListFragment_ViewBinding(TalkListFragment target, View source) {
    this.target = target;

    // Each view is required to be present in the layout; the quoted field name is used in the
    // error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.listTitle, "field 'mTitleBar'", TitleBar.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.list_error, "field 'mErrorLoading'", DLLoadingView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.LINE_COLOR = ContextCompat.getColor(context, R.color.color_303030);
    // getDimensionPixelSize() converts each dimension to whole pixels.
    target.AVATAR_SIZE = res.getDimensionPixelSize(R.dimen.letter_list_user_avatar);
    target.AVATAR_MARGIN = res.getDimensionPixelSize(R.dimen.letter_list_user_margin);
    target.PRIVATE_LETTER = res.getString(R.string.private_letter);
  }

  @Override
  public void unbind() {
    TalkListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the colour, dimension and string fields keep their values.
    target.mTitleBar = null;
    target.mList = null;
    target.mRefreshLayout = null;
    target.mErrorLoading = null;
  }
}
