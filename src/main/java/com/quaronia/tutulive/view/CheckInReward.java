/*
 * Shows one day of a check-in reward as a card with an icon, an amount, a Day label, and a shade
 * with a check mark for claimed days. Unclaimed days get a rotating light image. The style comes
 * from the view attributes, defaulting to NORMAL, and setupViews inflates, binds and styles the
 * layout. Callers then fill it with setReward, and may call applyBorder or stopLightAnimation.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.TextViewUtil;

/**
 * 签到赠送礼物view
 */
public class CheckInReward extends CardView {
    private static final int SMALL = 0;
    /**
     * normal style
     */
    private static final int NORMAL = 1;
    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;
    @BindView(R.id.gift_light_bg)
    ImageView mGiftLightBg;
    @BindView(R.id.shade)
    View mShade;
    @BindView(R.id.reward_no)
    TextView mRewardNo;
    @BindView(R.id.reward)
    ImageView mReward;
    @BindView(R.id.reward_value)
    TextView mRewardNum;
    @BindView(R.id.check_mark)
    ImageView mCheckMark;
    /**
     * Colors bound by ButterKnife; FECD03 fills the card background and DB0284 is the border
     * stroke color.
     */
    @BindColor(R.color.color_fecd03)
    int FECD03;
    @BindColor(R.color.color_db0284)
    int DB0284;
    private int showStyle;


    public CheckInReward(Context context) {
        this(context, null);
    }

    public CheckInReward(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInReward(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the first attribute of the CheckInReward styleable; the array is recycled
        // right after this single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckInReward);
        showStyle = ta.getInt(0, NORMAL);
        ta.recycle();
        setupViews();
    }

    private void setupViews() {
        // Inflates into this card and binds views and colors; it must run before setShowStyle and
        // the background code, which read the bound fields.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.layout_check_in_reward, this, true));
        // The card and the background drawable both use 8dp corners, so the colored fill follows
        // the card's rounded outline.
        setRadius(ScreenUtils.dp2px(getContext(), 8));
        setShowStyle(showStyle);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(ScreenUtils.dp2px(getContext(), 8));
        gd.setColor(FECD03);
        TextViewUtil.setBackgroundSafe(mRootLayout, gd);
    }

    /**
     * 开始动画
     */
    private void startLightAnimation() {
        // Rotates around the view's own center; 360 degrees over 36000 ms is 10 degrees per
        // second.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);//无限重复
        animation.setDuration(36000);//36s转一圈
        animation.setInterpolator(new LinearInterpolator());//线性变化
        mGiftLightBg.startAnimation(animation);

    }

    /**
     * @param reward    reward type
     * @param isChecked 是否签到
     * @param number    礼物数量
     * @param day       第几天
     */
    public void setReward(String reward, boolean isChecked, int number, int day) {
        // reward must not be null, since a switch on a null String throws NullPointerException. An
        // unknown type changes nothing but the Day label.
        switch (reward) {
            // A claimed day shows the shade and check mark and stops the light; an unclaimed day
            // starts the light.
            case "exp":
                mReward.setImageResource(R.drawable.icon_checkin_star);
                mRewardNum.setText("+" + number + "\nEXP");
                if (isChecked) {
                    mShade.setVisibility(VISIBLE);
                    mCheckMark.setVisibility(VISIBLE);
                    mGiftLightBg.clearAnimation();
                } else {
                    startLightAnimation();
                }
                break;
            // An unclaimed diamond shows a gift icon and hides the amount. Once claimed, the icon
            // becomes a diamond and the amount appears, e.g. number 5 reads +5.
            case "diamond":
                mRewardNum.setText("+" + number);
                mReward.setImageResource(R.drawable.check_in_gift_icon);
                mRewardNum.setVisibility(GONE);
                if (isChecked) {
                    mShade.setVisibility(VISIBLE);
                    mCheckMark.setVisibility(VISIBLE);
                    mRewardNum.setVisibility(VISIBLE);
                    mReward.setImageResource(R.drawable.icon_diamond);
                    mGiftLightBg.clearAnimation();
                } else {
                    startLightAnimation();
                }
                break;
            default:
                break;
        }

        // Set for every reward type, e.g. day 3 shows Day 3.
        mRewardNo.setText("Day " + day);
    }

    /**
     * Applies the show style; {@link #SMALL} shrinks the layout.
     */
    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
        // Only SMALL changes anything, and it edits the params in place: the root becomes 61x90
        // dp, the icon 37x37 dp, and the texts take sizes 6 and 8 sp.
        if (this.showStyle == SMALL) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    mRootLayout.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(getContext(), 61);
            layoutParams.height = ScreenUtils.dp2px(getContext(), 90);
            FrameLayout.LayoutParams rewardParam = (FrameLayout.LayoutParams)
                    mReward.getLayoutParams();
            rewardParam.width = ScreenUtils.dp2px(getContext(), 37);
            rewardParam.height = ScreenUtils.dp2px(getContext(), 37);
            mRewardNum.setTextSize(6);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mRewardNo.getLayoutParams();
            layoutParams1.width = ScreenUtils.dp2px(getContext(), 42);
            layoutParams1.height = ScreenUtils.dp2px(getContext(), 11);
            layoutParams1.setMargins(0, 0, 0, ScreenUtils.dp2px(getContext(), 4));
            mRewardNo.setTextSize(8);
        }
    }

    /**
     * The cast needs the root layout's background to be a GradientDrawable, like the one built in
     * setupViews; it adds a 1dp stroke in DB0284.
     */
    public void applyBorder() {
        GradientDrawable gradientDrawable = (GradientDrawable) mRootLayout.getBackground();
        gradientDrawable.setStroke(ScreenUtils.dp2px(getContext(), 1), DB0284);
    }

    public void stopLightAnimation() {
        mGiftLightBg.clearAnimation();
    }
}
