/*
 * Binds a UserInfoToolBar to its inflated layout. The back, live-status and edit views are stored
 * in fields, and each gets a debounced listener that calls the single onViewClicked with the
 * tapped view. The name view is stored without a listener, and the back icon dimension is read in
 * pixels. unbind nulls the four view fields and removes the three listeners, and it may be called
 * only once.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class UserInfoToolBar_ViewBinding implements Unbinder {
  private UserInfoToolBar target;

  //用户返回标识
  private View backView;   //R.id.user_back

  //直播状态标识
  private View liveStatusView;    //R.id.user_live_status

  //编辑用户标识
  private View editView;    //R.id.edit_user

  public UserInfoToolBar_ViewBinding(UserInfoToolBar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_back, "field 'mUserBack' and method 'onViewClicked'");
    target.mUserBack = Utils.castView(view, R.id.user_back, "field 'mUserBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked branches on the view's id, so the three listeners can share one method.
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_live_status, "field 'mUserLiveStatus' and method 'onViewClicked'");
    target.mUserLiveStatus = Utils.castView(view, R.id.user_live_status, "field 'mUserLiveStatus'",
        TextView.class);
    liveStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.edit_user, "field 'mEditUser' and method 'onViewClicked'");
    target.mEditUser = Utils.castView(view, R.id.edit_user, "field 'mEditUser'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    // getDimensionPixelSize rounds the dimension to whole pixels, keeping at least one pixel for a
    // nonzero size; it is a plain int, so unbind leaves it as it is.
    target.NORMAL_BACK_HEIGHT = source.getContext().getResources().getDimensionPixelSize(
      R.dimen.title_back_icon);
  }

  @Override
  public void unbind() {
    UserInfoToolBar target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mUserBack = null;
    target.mUserLiveStatus = null;
    target.mEditUser = null;
    target.mUserName = null;

    // Removing the listeners drops the references they hold to the toolbar.
    backView.setOnClickListener(null);
    backView = null;
    liveStatusView.setOnClickListener(null);
    liveStatusView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
