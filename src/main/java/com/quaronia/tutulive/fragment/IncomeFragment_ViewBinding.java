/*
 * Connects IncomeFragment's fields to its layout views and string resources, and routes clicks on
 * the exchange and withdraw views to exchangeDiamond and takeCash. The two clickable views are
 * kept in fields so unbind can detach their listeners. unbind also clears the fragment's four view
 * fields and may be called only once.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class IncomeFragment_ViewBinding implements Unbinder {
  private IncomeFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View exchangeDiamondView;

  private View takeCashView;

  public IncomeFragment_ViewBinding(final IncomeFragment target, View source) {
    this.target = target;

    View view;
    target.mCoinNum = Utils.findRequiredViewAsType(source, R.id.wallet_top_num, "field 'mCoinNum'", TextView.class);
    // One lookup serves both the mExchange field and the click handler, so the same view is cast
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.exchange_diamond, "field 'mExchange' and method 'exchangeDiamond'");
    target.mExchange = Utils.castView(view, R.id.exchange_diamond, "field 'mExchange'", TextView.class);
    exchangeDiamondView = view;
    // A DebouncingOnClickListener filters rapid repeated taps, so a double tap does not post two
    // navigation events; it calls into the captured target fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchangeDiamond();
      }
    });
    // Same field-plus-handler wiring for the withdraw view, routed to takeCash.
    view = Utils.findRequiredView(source, R.id.take_cash, "field 'mWithDraw' and method 'takeCash'");
    target.mWithDraw = Utils.castView(view, R.id.take_cash, "field 'mWithDraw'", TextView.class);
    takeCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeCash();
      }
    });
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.income_intro, "field 'mIntro'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Strings are resolved once from the view's resources and, unlike the views, are not cleared
    // by unbind.
    target.CANNOT_EXCHANGE = res.getString(R.string.cannot_exchange);
    target.WITHDRAW = res.getString(R.string.exchange_rewards);
    target.EXCHANGE = res.getString(R.string.exchange);
    target.INTRO_TITLE_ONE = res.getString(R.string.fish_ball_intro_title);
    target.INTRO_TITLE_TWO = res.getString(R.string.rewards_rules_title);
    target.INTRO_TITLE_THREE = res.getString(R.string.notice_title);
    target.INTRO_TITLE_FOUR = res.getString(R.string.contact_us);
    target.FEEDBACK = res.getString(R.string.feedback);
    target.INTRO = res.getString(R.string.fish_ball_intro);
  }

  @Override
  public void unbind() {
    IncomeFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinNum = null;
    target.mExchange = null;
    target.mWithDraw = null;
    target.mIntro = null;

    // Removing the listeners drops the views' references to the fragment held inside the click
    // callbacks.
    exchangeDiamondView.setOnClickListener(null);
    exchangeDiamondView = null;
    takeCashView.setOnClickListener(null);
    takeCashView = null;
  }
}
