/*
 * Binds a UserInfoDynamic to its inflated layout. Each of the four number views is found, stored
 * in its field and given a debounced click listener, and the four label views get listeners
 * without fields. Three lists are also built: the numbers, the labels and the three vertical
 * lines. The listeners route to clickFollow for following and followers and to onClickGift for
 * sent and received, passing the tapped view so the target can branch on its id. All eight
 * clickable views are kept so unbind can detach their listeners, and unbind then nulls every bound
 * field.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class UserInfoDynamic_ViewBinding implements Unbinder {
  /**
   * The view being bound; the anonymous listeners capture the constructor parameter instead of
   * reading this field.
   */
  private UserInfoDynamic target;

  //关注数点击监听
  private View followNumView;

  //粉丝数点击监听
  private View fansNumView;

  //送礼数点击监听
  private View sendNumView;

  //收礼数点击监听
  private View receiveNumView;

  //follow_text -- 关注
  private View followTextView;

  //fans_text -- 粉丝
  private View fansTextView;

  //receive_text -- 收礼
  private View receiveTextView;

  //send_text -- 送礼
  private View sendTextView;

  public UserInfoDynamic_ViewBinding(UserInfoDynamic target, View source) {
    this.target = target;

    View view;
    //mFollowNum
    view = Utils.findRequiredView(source, R.id.follow_num, "field 'mFollowNum' and method 'clickFollow'");
    // castView checks that the found view is a TextView before the field is assigned; a wrong type
    // throws with the field description.
    target.mFollowNum = Utils.castView(view, R.id.follow_num, "field 'mFollowNum'", TextView.class);
    followNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0, the clicked view, lets clickFollow tell the following view from the
        // followers view by id.
        target.clickFollow(p0);
      }
    });

    //mFansNum
    view = Utils.findRequiredView(source, R.id.fans_num, "field 'mFansNum' and method 'clickFollow'");
    target.mFansNum = Utils.castView(view, R.id.fans_num, "field 'mFansNum'", TextView.class);
    fansNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow(p0);
      }
    });

    //mSendNum
    view = Utils.findRequiredView(source, R.id.send_num, "field 'mSendNum' and method 'onClickGift'");
    target.mSendNum = Utils.castView(view, R.id.send_num, "field 'mSendNum'", TextView.class);
    sendNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGift(p0);
      }
    });

    //mReceivedNum
    view = Utils.findRequiredView(source, R.id.receive_num, "field 'mReceivedNum' and method 'onClickGift'");
    target.mReceivedNum = Utils.castView(view, R.id.receive_num, "field 'mReceivedNum'", TextView.class);
    receiveNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGift(p0);
      }
    });

    //mDivider
    target.mDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'mDivider'");

    //followTextView
    view = Utils.findRequiredView(source, R.id.follow_text, "method 'clickFollow'");
    // Label views have no field of their own, so only this reference is kept, for removing the
    // listener in unbind.
    followTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow(p0);
      }
    });

    //fansTextView
    view = Utils.findRequiredView(source, R.id.fans_text, "method 'clickFollow'");
    fansTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow(p0);
      }
    });

    //收礼：receiveTextView
    view = Utils.findRequiredView(source, R.id.receive_text, "method 'onClickGift'");
    // The received and sent labels both go to onClickGift, which branches on the id to pick
    // onReceiveClick or onSendClick.
    receiveTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGift(p0);
      }
    });

    //送礼：sendTextView
    view = Utils.findRequiredView(source, R.id.send_text, "method 'onClickGift'");
    sendTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGift(p0);
      }
    });

    //mBottomViews
    target.mBottomViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.follow_text, "field 'mBottomViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.fans_text, "field 'mBottomViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.send_text, "field 'mBottomViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.receive_text, "field 'mBottomViews'", TextView.class));

    //mTopViews
    target.mTopViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.follow_num, "field 'mTopViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.fans_num, "field 'mTopViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.send_num, "field 'mTopViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.receive_num, "field 'mTopViews'", TextView.class));

    //mLines集合，包括：R.id.ver_line_1,2,3
    target.mLines = Utils.listOf(
        Utils.findRequiredView(source, R.id.ver_line_1, "field 'mLines'"),
        Utils.findRequiredView(source, R.id.ver_line_2, "field 'mLines'"),
        Utils.findRequiredView(source, R.id.ver_line_3, "field 'mLines'"));
  }

  /**
   * Releases everything the constructor set: the target's bound fields and lists become null, and
   * each of the eight clickable views loses its listener along with the target reference the
   * listener captured.
   */
  @Override
  public void unbind() {
    UserInfoDynamic target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else, so the null check above rejects any later call.
    this.target = null;

    target.mFollowNum = null;
    target.mFansNum = null;
    target.mSendNum = null;
    target.mReceivedNum = null;

    target.mDivider = null;
    // The lists hold the same views as the single fields, so both must be nulled to leave no bound
    // reference in the target.
    target.mBottomViews = null;
    target.mTopViews = null;
    target.mLines = null;

    // Listeners are cleared on the views themselves; nulling only the fields would leave each
    // listener holding target.
    followNumView.setOnClickListener(null);
    followNumView = null;
    fansNumView.setOnClickListener(null);
    fansNumView = null;
    sendNumView.setOnClickListener(null);
    sendNumView = null;
    receiveNumView.setOnClickListener(null);
    receiveNumView = null;
    followTextView.setOnClickListener(null);
    followTextView = null;
    fansTextView.setOnClickListener(null);
    fansTextView = null;
    receiveTextView.setOnClickListener(null);
    receiveTextView = null;
    sendTextView.setOnClickListener(null);
    sendTextView = null;
  }
}
