/*
 * Binds the profile fragment's toolbar, header, loading view, list, refresh layout and follow and
 * message controls to its fields. It also connects clicks on those controls to the fragment's
 * addFollow and sendLetter methods. The constructor must run first: it stores the four clickable
 * views so that unbind can later detach their listeners. unbind then clears every bound field and
 * may be called only once.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.UserInfoHead;
import com.quaronia.tutulive.widget.UserInfoToolBar;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  /**
   * Each of these four fields keeps a clicked view only so that unbind can remove its listener.
   * The fragment has no field for the two message views.
   */
  private View addFollowView;

  private View followFlagView;

  private View sendLetterView;

  private View letterFlagView;

  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.user_toolbar, "field 'mToolbar'", UserInfoToolBar.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.user_app_bar, "field 'mAppBar'", AppBarLayout.class);
    target.mUserInfo = Utils.findRequiredViewAsType(source, R.id.user_head_info, "field 'mUserInfo'", UserInfoHead.class);
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.user_loading, "field 'mErrorLoading'", DLLoadingView.class);
    view = Utils.findRequiredView(source, R.id.add_follow, "field 'mAddFollow' and method 'addFollow'");
    target.mAddFollow = Utils.castView(view, R.id.add_follow, "field 'mAddFollow'", TextView.class);
    addFollowView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier accepted click is
    // still pending. A quick double tap therefore calls addFollow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFollow();
      }
    });
    // The follow text and the follow icon both call addFollow, so the two act as one button.
    view = Utils.findRequiredView(source, R.id.add_follow_flag, "field 'mFollowFlag' and method 'addFollow'");
    target.mFollowFlag = Utils.castView(view, R.id.add_follow_flag, "field 'mFollowFlag'", ImageView.class);
    followFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFollow();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);
    // send_letter and letter_flag get only a listener. Both call sendLetter.
    view = Utils.findRequiredView(source, R.id.send_letter, "method 'sendLetter'");
    sendLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendLetter();
      }
    });
    view = Utils.findRequiredView(source, R.id.letter_flag, "method 'sendLetter'");
    letterFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendLetter();
      }
    });
    // Six bottom-bar views are grouped so the fragment can treat them as one set. add_follow and
    // the other clickable ids are looked up again and give the same view instances as the fields
    // above.
    target.mBottomViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.mid_line, "field 'mBottomViews'"), 
        Utils.findRequiredView(source, R.id.ver_line, "field 'mBottomViews'"), 
        Utils.findRequiredView(source, R.id.add_follow, "field 'mBottomViews'"), 
        Utils.findRequiredView(source, R.id.add_follow_flag, "field 'mBottomViews'"), 
        Utils.findRequiredView(source, R.id.letter_flag, "field 'mBottomViews'"), 
        Utils.findRequiredView(source, R.id.send_letter, "field 'mBottomViews'"));
    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is read once, at bind time, from the source view's context resources.
    target.NO_MORE_DATA = res.getString(R.string.no_more_data);
  }

  @Override
  public void unbind() {
    UserProfileFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAppBar = null;
    target.mUserInfo = null;
    target.mErrorLoading = null;
    target.mAddFollow = null;
    target.mFollowFlag = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mBottomViews = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    addFollowView.setOnClickListener(null);
    addFollowView = null;
    followFlagView.setOnClickListener(null);
    followFlagView = null;
    sendLetterView.setOnClickListener(null);
    sendLetterView = null;
    letterFlagView.setOnClickListener(null);
    letterFlagView = null;
  }
}
