/*
 * Binds HomeFragment's five view fields and two title strings to the inflated layout. It wires the
 * search icon's click to search() through a DebouncingOnClickListener, which ignores rapid repeat
 * taps. searchView keeps that view so unbind can remove the listener after clearing the fields.
 * unbind may run only once, since it clears target and throws when called again.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.MessageCenterBar;
import com.quaronia.tutulive.widget.TabPageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View searchView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabPageIndicator.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mMsgBar = Utils.findRequiredViewAsType(source, R.id.msg_bar, "field 'mMsgBar'", MessageCenterBar.class);
    // Looked up and cast in two steps because the same view backs both the mSearch field and the
    // search click method, and the error text names both.
    View view = Utils.findRequiredView(source, R.id.home_search, "field 'mSearch' and method 'search'");
    target.mSearch = Utils.castView(view, R.id.home_search, "field 'mSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.HOT = res.getString(R.string.home_hot);
    target.DISCOVER = res.getString(R.string.home_discover);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabs = null;
    target.mTitleBar = null;
    target.mMsgBar = null;
    target.mSearch = null;

    // Removing the listener stops the icon from calling back into the fragment after unbinding.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
