/*
 * Binds TalkFragment's five annotated views from the inflated fragment view and sets them back to
 * null on unbind, which the fragment calls from onDestroyView.
 */
package com.quaronia.tutulive.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class TalkFragment_ViewBinding implements Unbinder {
  private TalkFragment talkFragment;

  /**
   * Each lookup finds one id under source and casts it to the field's type, naming the field so a
   * missing view can be reported.
   */
  public TalkFragment_ViewBinding(TalkFragment target, View source) {
    this.talkFragment = target;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.talk_title, "field 'mTitleBar'", TitleBar.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.talk_input, "field 'mInput'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.talk_list, "field 'mList'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_error, "field 'mLoadingView'", DLLoadingView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TalkFragment target = this.talkFragment;
    // A second unbind throws, because the fragment reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.talkFragment = null;

    target.mTitleBar = null;
    target.mInput = null;
    target.mList = null;
    target.mLoadingView = null;
    target.mRefreshLayout = null;
  }
}
