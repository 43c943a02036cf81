/*
 * Connects RoomGiftPanelComponent's annotated fields and click methods to a freshly inflated panel
 * view. The constructor looks up each required view by id and casts it to its field's type. It
 * wires debounced click listeners for send, continue send, count selection and charge, and copies
 * dimension and string resources into the target's fields. unbind reverses this by nulling every
 * view field and removing the four listeners, and it may be called only once.
 */
package com.quaronia.tutulive.room;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.CirclePageIndicator;
import com.quaronia.tutulive.widget.ContinueSendButton;

public class RoomGiftPanelComponent_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already cleared.
   */
  private RoomGiftPanelComponent target;

  /**
   * Kept so unbind can remove the click listener from each clickable view.
   */
  private View sendView;

  private View continueSendView;

  private View numRootView;

  private View chargeRootView;

  public RoomGiftPanelComponent_ViewBinding(RoomGiftPanelComponent target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the field description, when the id is missing, so
    // both the portrait and landscape layouts must contain every bound id.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.viewpager_indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.gift_send, "field 'mSend' and method 'onSend'");
    target.mSend = Utils.castView(view, R.id.gift_send, "field 'mSend'", TextView.class);
    sendView = view;
    // Debouncing drops a second click that arrives before the previous one's reset, so a fast
    // double tap calls onSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
    target.mDiamonds = Utils.findRequiredViewAsType(source, R.id.diamond_num, "field 'mDiamonds'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_send, "field 'mContinueBtn' and method 'continueSend'");
    target.mContinueBtn = Utils.castView(view, R.id.continue_send, "field 'mContinueBtn'", ContinueSendButton.class);
    continueSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.num_root, "field 'mNumRoot' and method 'selectNum'");
    target.mNumRoot = Utils.castView(view, R.id.num_root, "field 'mNumRoot'", RelativeLayout.class);
    numRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_root, "field 'mChargeRoot' and method 'onCharge'");
    // No cast is needed because the field is a plain View.
    target.mChargeRoot = view;
    chargeRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCharge();
      }
    });
    target.mGiftNumber = Utils.findRequiredViewAsType(source, R.id.num_select, "field 'mGiftNumber'", TextView.class);
    target.mSendRoot = Utils.findRequiredViewAsType(source, R.id.send_num_root, "field 'mSendRoot'", LinearLayout.class);

    // Resources come from the source view's context, and dimensions are converted to whole pixels.
    Resources res = source.getContext().getResources();
    target.PANEL_HEIGHT = res.getDimensionPixelSize(R.dimen.room_gift_panel_viewpager_height);
    target.LAND_PANEL_HEIGHT = res.getDimensionPixelSize(R.dimen.live_gift_panel_land_viewpager_height);
    target.POPUP_WIDTH = res.getDimensionPixelSize(R.dimen.room_gift_num_popup_width);
    target.PLEASE_CHARGE = res.getString(R.string.please_charge);
    target.RECHARGE = res.getString(R.string.recharge);
    target.CANCEL = res.getString(R.string.cancel);
  }

  @Override
  public void unbind() {
    RoomGiftPanelComponent target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mSend = null;
    target.mDiamonds = null;
    target.mContinueBtn = null;
    target.mNumRoot = null;
    target.mChargeRoot = null;
    target.mGiftNumber = null;
    target.mSendRoot = null;

    sendView.setOnClickListener(null);
    sendView = null;
    continueSendView.setOnClickListener(null);
    continueSendView = null;
    numRootView.setOnClickListener(null);
    numRootView = null;
    chargeRootView.setOnClickListener(null);
    chargeRootView = null;
  }
}
