/*
 * Builds a guide tip from the shared tip layout. The arrow and the gesture image sit side by side
 * on the bottom edge, and the text sits above the arrow. Both images are rotated. createView must
 * run first, because the offset getters read sizeUnit, which is 0 until createView sets it.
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

public class RoomGiftRechargeComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    //提示文字图片
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;
    private int sizeUnit;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        mText.setText(R.string.enter_to_top_up_your_account_balance);
        mImg.setImageResource(R.drawable.arrow_up_guide);
        mImg.setRotation(190);
        mGesture.setImageResource(R.drawable.stress_guide);
        mGesture.setRotation(-20);
        sizeUnit = ScreenUtils.dp2px(view.getContext(), 10);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        // Pins the arrow to the bottom edge and indents it two units from the left.
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgParams.leftMargin = 2 * sizeUnit;

        RelativeLayout.LayoutParams gestureparams = (RelativeLayout.LayoutParams) mGesture.getLayoutParams();
        gestureparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gestureparams.addRule(RelativeLayout.RIGHT_OF, mImg.getId());
        // Pulls the gesture left over the arrow's right side: a sizeUnit of 20 gives -50 px, and
        // with 25 the cast truncates -62.5 to -62.
        gestureparams.leftMargin = (int) (-2.5 * sizeUnit);

        RelativeLayout.LayoutParams textparams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textparams.addRule(RelativeLayout.ABOVE, mImg.getId());
        textparams.width = 25 * sizeUnit;
        return view;
    }

    @Override
    public int getAnchorRule() {
        return 3;
    }

    @Override
    public int getTipSize() {
        // This is 48, the same value RoomTranslateComp and VideoFollowComp return.
        return 16 * 3;
    }

    @Override
    public int getTopOffset() {
        // Two units upward, matching the arrow's left indent; the result is 0 if createView has
        // not run.
        return -2 * sizeUnit;
    }

    @Override
    public int getBottomOffset() {
        return (int) (-sizeUnit / 3);
    }

}
