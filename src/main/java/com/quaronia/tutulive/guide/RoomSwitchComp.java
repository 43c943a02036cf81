/*
 * Builds a guide tip with an arrow centred in the shared tip layout, the text below it, and a
 * gesture image above the text, aligned to its right edge with a 20 dp inset. playSwitchAnimation
 * and stopAnimation act on the gesture image, so createView must have bound mGesture before either
 * is called; until then mGesture is null. No pixel unit is kept, so both offsets are fixed at 0.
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

public class RoomSwitchComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    //提示文字图片
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        mText.setText(R.string.switch_to_another_vj);
        mImg.setImageResource(R.drawable.arrow_up_down_guide);
        mGesture.setImageResource(R.drawable.click_left_guide);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        // Leaves a 20 dp gap between the centred arrow and the text below it.
        textParams.topMargin = ScreenUtils.dp2px(view.getContext(), 20);
        textParams.addRule(RelativeLayout.BELOW, mImg.getId());
        RelativeLayout.LayoutParams gestureParams = (RelativeLayout.LayoutParams) mGesture.getLayoutParams();
        gestureParams.addRule(RelativeLayout.ABOVE, mText.getId());
        gestureParams.addRule(RelativeLayout.ALIGN_RIGHT, mText.getId());
        gestureParams.rightMargin = ScreenUtils.dp2px(view.getContext(), 20);
        return view;
    }

    void playSwitchAnimation() {
        AnimationUtil.startAnimation(mGesture, R.anim.anim_swtich_live, 0L, null);
    }

    void stopAnimation() {
        // Clears the animation that playSwitchAnimation set on the gesture view.
        mGesture.clearAnimation();
    }

    @Override
    public int getAnchorRule() {
        return 5;
    }

    @Override
    public int getTipSize() {
        // This is 32, twice the 16 used by the smaller tips.
        return 16 * 2;
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public int getBottomOffset() {
        return 0;
    }


}
