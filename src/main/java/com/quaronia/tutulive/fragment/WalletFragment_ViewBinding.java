/*
 * Connects WalletFragment to its layout in ButterKnife's generated form: it finds the title bar,
 * tab group and pager, and reads the diamond and income strings from resources. There are no
 * listeners to attach; unbind clears only the three view fields and refuses a second call.
 */
package com.quaronia.tutulive.fragment;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class WalletFragment_ViewBinding implements Unbinder {
  private WalletFragment target;

  public WalletFragment_ViewBinding(WalletFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.wallet_title, "field 'mTitleBar'", TitleBar.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.wallet_tab, "field 'mTab'", RadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.wallet_view_pager, "field 'mViewPager'", ViewPager.class);
    // The strings come from the context of the source view, so they follow its current
    // configuration.
    Resources resources = source.getContext().getResources();
    target.DIAMOND = resources.getString(R.string.diamond);
    target.INCOME = resources.getString(R.string.income);
  }

  @Override
  public void unbind() {
    WalletFragment target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string fields are not cleared, since they hold no views.
    target.mTitleBar = null;
    target.mTab = null;
    target.mViewPager = null;
  }
}
