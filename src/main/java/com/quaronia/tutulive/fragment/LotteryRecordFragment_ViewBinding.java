/*
 * Generated view binding that fills the record fragment's five view fields from the inflated
 * layout and routes clicks on lr_go to go(). ButterKnife's required lookups throw when an id is
 * missing or has the wrong type. unbind() nulls the same fields, clears the click listener, and
 * can run only once.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class LotteryRecordFragment_ViewBinding implements Unbinder {
  private LotteryRecordFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View goView;

  public LotteryRecordFragment_ViewBinding(final LotteryRecordFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.lr_title, "field 'mTitleBar'", TitleBar.class);
    target.mRecordList = Utils.findRequiredViewAsType(source, R.id.lr_list, "field 'mRecordList'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.lr_empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.lr_refresh, "field 'mRefreshView'", GeneralRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lr_loading, "field 'mLoadingView'", DLLoadingView.class);
    view = Utils.findRequiredView(source, R.id.lr_go, "method 'go'");
    goView = view;
    // The debouncing listener drops further clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
  }

  @Override
  public void unbind() {
    LotteryRecordFragment target = this.target;
    // A second unbind throws here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecordList = null;
    target.mEmptyView = null;
    target.mRefreshView = null;
    target.mLoadingView = null;

    goView.setOnClickListener(null);
    goView = null;
  }
}
