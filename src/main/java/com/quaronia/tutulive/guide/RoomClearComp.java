/*
 * Describes the guide tip for full-screen live. createView inflates the shared tip layout, fills
 * in text and images, and stacks them from top to bottom as arrow, gesture and text, with the
 * arrow and gesture centred horizontally. The fixed anchor rule, size and zero offsets are
 * returned to the GuideTip caller. playGestureAnimation and stopGestureAnimation act on the
 * gesture view, so they need createView to have run first.
 */
package com.quaronia.tutulive.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.AnimationUtil;

public class RoomClearComp implements GuideTip {

    @BindView(R.id.tip_text)
    TextView mText;
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflating with no parent leaves the root detached for the caller to attach; the casts
        // below need the child views to carry RelativeLayout params.
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);

        mText.setText(R.string.get_full_sceen_live);
        mImg.setImageResource(R.drawable.arrow_right_guide);
        mGesture.setImageResource(R.drawable.click_right_guide);

        // 图片
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.bottomMargin = ScreenUtils.dp2px(view.getContext(), 5);
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // 手势
        RelativeLayout.LayoutParams gestureParams = (RelativeLayout.LayoutParams) mGesture.getLayoutParams();
        gestureParams.topMargin = ScreenUtils.dp2px(view.getContext(), 5);
        gestureParams.bottomMargin = ScreenUtils.dp2px(view.getContext(), 5);
        // Placing the gesture below the arrow and the text below the gesture sets the vertical
        // order of the three views.
        gestureParams.addRule(RelativeLayout.BELOW, mImg.getId());
        gestureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 文本
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParams.addRule(RelativeLayout.BELOW, mGesture.getId());
        return view;
    }

    void playGestureAnimation() {
        // Starts the right-brush animation on the gesture with no delay and no listener.
        AnimationUtil.startAnimation(mGesture, R.anim.anim_right_brush, 0L, null);
    }

    void stopGestureAnimation() {
        mGesture.clearAnimation();
    }

    @Override
    public int getAnchorRule() {
        return 5;
    }

    @Override
    public int getTipSize() {
        return 32;
    }

    // 向上偏移量
    @Override
    public int getTopOffset() {
        return 0;
    }

    // 向下偏移量
    @Override
    public int getBottomOffset() {
        return 0;
    }
}
