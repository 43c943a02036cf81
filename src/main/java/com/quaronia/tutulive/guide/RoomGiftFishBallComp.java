/*
 * Builds a guide tip from the shared tip layout, stacking the gesture image on top, the arrow
 * under it and the text under the arrow. createView must run before the offset getters, because
 * both are derived from sizeUnit, which stays 0 until createView sets it.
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

public class RoomGiftFishBallComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    //提示文字图片
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;
    /**
     * Pixel value that ScreenUtils.dp2px gives for 10; every margin, the text width and both
     * offsets here are multiples or fractions of it.
     */
    private int sizeUnit;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        mText.setText(R.string.show_on_this_icon);
        mImg.setImageResource(R.drawable.arrow_down_guide);
        // Rotated 180 degrees, so the arrow image is flipped end to end.
        mImg.setRotation(180);
        mGesture.setImageResource(R.drawable.stress_guide);
        sizeUnit = ScreenUtils.dp2px(view.getContext(), 10);
        //手势
        RelativeLayout.LayoutParams gestureParams = (RelativeLayout.LayoutParams) mGesture.getLayoutParams();

        // Integer division truncates toward zero, so a sizeUnit of 25 gives -12.
        gestureParams.topMargin = (int) (-sizeUnit / 2);
        //箭头
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.addRule(RelativeLayout.BELOW, mGesture.getId());
        // The negative margin pulls the arrow up by two units so it overlaps the bottom of the
        // gesture image.
        imgParams.topMargin = (int) (-2 * sizeUnit);
        //文字
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParams.width = 25 * sizeUnit;
        textParams.addRule(RelativeLayout.BELOW, mImg.getId());
        textParams.topMargin = sizeUnit;
        return view;
    }

    @Override
    public int getAnchorRule() {
        return 3;
    }

    @Override
    public int getTipSize() {
        return 16;
    }

    @Override
    public int getTopOffset() {
        // The same truncated half unit as the gesture's top margin, for example -12 when sizeUnit
        // is 25.
        return (int) (-sizeUnit / 2);
    }

    @Override
    public int getBottomOffset() {
        return (int) (-sizeUnit / 3);
    }

}
