/*
 * Custom layout that shows four labelled counters (following, followers, gifts sent and gifts
 * received) and turns taps on them into listener callbacks. Construction inflates its layout into
 * itself and binds the child views. setCounts and setFansCount format numbers into the top text
 * views, while applyColors and setDividerVisible restyle the views. A tap on either the number or
 * the label of a counter reaches clickFollow or onClickGift, which pick the callback by view id
 * and do nothing while no listener is set.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

//用户信息控件：关注数、粉丝、送礼、收礼控件的标题
public class UserInfoDynamic extends ConstraintLayout {

  @BindView(R.id.follow_num) TextView mFollowNum;   //关注数

  @BindView(R.id.fans_num) TextView mFansNum;   //粉丝数

  @BindView(R.id.send_num) TextView mSendNum;   //送礼数

  @BindView(R.id.receive_num) TextView mReceivedNum;    //收礼数

  //关注、粉丝、送礼、收礼的底部控件集合：包括 关注、粉丝、送礼、收礼
  @BindViews({R.id.follow_text, R.id.fans_text, R.id.send_text, R.id.receive_text})
  List<TextView> mBottomViews;

  //关注、粉丝、送礼、收礼的顶部控件集合：包括 关注数、粉丝数、送礼数、收礼数
  @BindViews({R.id.follow_num, R.id.fans_num, R.id.send_num, R.id.receive_num})
  List<TextView> mTopViews;

  //UserInfoDynamic控件中，关注、粉丝、送礼、收礼竖直间隔线集合，只包括3条
  @BindViews({R.id.ver_line_1, R.id.ver_line_2, R.id.ver_line_3})
  List<View> mLines;

  @BindView(R.id.top_divider) View mDivider;    //顶部分割线

  /**
   * Optional; clickFollow returns early while this is null, so taps before
   * setOnFollowClickListener are dropped.
   */
  private OnFollowClickListener followListener; //粉丝、关注的监听

  private OnGiftClickListener giftListener; //礼物点击监听

  public UserInfoDynamic(Context context) {
    this(context, null);
  }

  public UserInfoDynamic(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UserInfoDynamic(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // All constructors end here, so the child views are bound however the view is created.
    initView(context);
  }

  //设置粉丝、关注的点击监听器
  public void setOnFollowClickListener(OnFollowClickListener listener) {
    followListener = listener;
  }

  //设置礼物按钮的点击监听器
  public void setOnGiftClickListener(OnGiftClickListener listener) {
    giftListener = listener;
  }

  private void initView(Context context) {
    // With attachToRoot set to true, the layout's views are added under this layout and this
    // layout is returned, and ButterKnife then searches it for the bound ids.
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_user_info_dynamic, this, true));
    setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    setClickable(true);
  }

  @OnClick({R.id.follow_num, R.id.follow_text, R.id.fans_num, R.id.fans_text})
  public void clickFollow(View view) {
    if (followListener == null) {
      return;
    }

    // A number and its label share a case, so tapping either one fires the same callback; for
    // example, a tap on fans_text calls onFollowerClick.
    switch (view.getId()) {
      case R.id.follow_num:
      case R.id.follow_text:
        followListener.onFollowingClick();
        break;

      case R.id.fans_num:
      case R.id.fans_text:
        followListener.onFollowerClick();
        break;

      default:
        break;
    }
  }

  //设置 粉丝 上的粉丝数
  public void setFansCount(long fansCount) {
    // Only the followers number changes; the other three counters keep their text.
    TextViewUtil.setTextOrEmpty(mFansNum, ViewUtils.formatCount(fansCount));
  }

  //设置顶部分割线是否可见
  public void setDividerVisible(boolean visible) {
    mDivider.setVisibility(visible ? VISIBLE : GONE);
  }

  //设置白色数字、灰白文字与半透明分割线的配色
  public void applyColors() {
    //全白的颜色值
    int topColor = Color.parseColor("#ffffff");
    // ButterKnife.apply runs the setter once for each list entry with the same color, so all four
    // numbers turn white.
    ButterKnife.apply(mTopViews, (view, data, index) -> view.setTextColor(data), topColor);

    //灰白的颜色值
    int bottomColor = Color.parseColor("#aeaeae");
    ButterKnife.apply(mBottomViews, (view, data, index) -> view.setTextColor(data), bottomColor);

    //半透明
    int lineColor = Color.parseColor("#4bffffff");
    // The ARGB string above starts with its alpha byte, so the three vertical lines get a partly
    // transparent background.
    ButterKnife.apply(mLines, (view, data, index) -> view.setBackgroundColor(data), lineColor);
  }

  //礼物的按钮点击回调，包括 赠送 与 收礼
  @OnClick({R.id.receive_num, R.id.receive_text, R.id.send_num, R.id.send_text})
  public void onClickGift(View view) {
    if (giftListener == null) {
      return;
    }

    switch (view.getId()) {
      case R.id.send_num:
      case R.id.send_text:
        giftListener.onSendClick();
        break;

      case R.id.receive_num:
      case R.id.receive_text:
        giftListener.onReceiveClick();
        break;

      default:
        break;
    }
  }

  /**
   * Sets all four numbers in one call, in parameter order: following, followers, sent, received.
   */
  public void setCounts(long follow, long fans, long send, long receive) {
    TextViewUtil.setTextOrEmpty(mFollowNum, ViewUtils.formatCount(follow));
    TextViewUtil.setTextOrEmpty(mFansNum, ViewUtils.formatCount(fans));
    TextViewUtil.setTextOrEmpty(mSendNum, ViewUtils.formatCount(send));
    TextViewUtil.setTextOrEmpty(mReceivedNum, ViewUtils.formatCount(receive));
  }

  //关注、粉丝点击回调
  public interface OnFollowClickListener {
    void onFollowingClick();

    void onFollowerClick();
  }

  //礼物的按钮点击回调
  public interface OnGiftClickListener {
    void onSendClick();

    void onReceiveClick();
  }
}
