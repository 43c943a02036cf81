/*
 * Binds MainActivity's views by ID and wires the home, follow, video and live buttons to its click
 * methods through debouncing listeners. The constructor fills the fields, and unbind clears them
 * and detaches the listeners; unbind may run only once.
 */
package com.quaronia.tutulive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener it set; the same holds for the three views
   * below.
   */
  private View viewNavHome;

  private View viewNavFollow;

  private View viewNavVideo;

  private View viewNavLive;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the view; the
    // description names each field and method bound to it.
    view = Utils.findRequiredView(source, R.id.nav_home, "field 'mHome' and method 'clickHot'");
    target.mHome = Utils.castView(view, R.id.nav_home, "field 'mHome'", RadioButton.class);
    viewNavHome = view;
    // Listener on the radio button itself, separate from the RadioGroup's check listener, so one
    // tap can both switch and refresh the tab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHot();
      }
    });
    // nav_user gets a field but no click method.
    target.mUser = Utils.findRequiredViewAsType(source, R.id.nav_user, "field 'mUser'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.nav_follow, "field 'mFollow' and method 'clickFollow'");
    target.mFollow = Utils.castView(view, R.id.nav_follow, "field 'mFollow'", RadioButton.class);
    viewNavFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_video, "field 'mVideo' and method 'clickVideo'");
    target.mVideo = Utils.castView(view, R.id.nav_video, "field 'mVideo'", RadioButton.class);
    viewNavVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVideo();
      }
    });
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.nav_bar_root, "field 'mNavBar'", RadioGroup.class);
    target.mMainRoot = Utils.findRequiredViewAsType(source, R.id.main_root, "field 'mMainRoot'", RelativeLayout.class);
    // nav_live is bound only for its click; MainActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.nav_live, "method 'clickLive'");
    viewNavLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLive();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHome = null;
    target.mUser = null;
    target.mFollow = null;
    target.mVideo = null;
    target.mNavBar = null;
    target.mMainRoot = null;

    viewNavHome.setOnClickListener(null);
    viewNavHome = null;
    viewNavFollow.setOnClickListener(null);
    viewNavFollow = null;
    viewNavVideo.setOnClickListener(null);
    viewNavVideo = null;
    viewNavLive.setOnClickListener(null);
    viewNavLive = null;
  }
}
