/*
 * Describes the guide tip that prompts following. createView stacks the gesture, then an arrow
 * rotated 180 degrees, then the text, and uses negative margins so the arrow overlaps the gesture.
 * It also records the text's top margin in pixels, and both offsets are derived from that margin,
 * so they depend on createView having run.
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

public class RoomFollowComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;

    // 文本间距
    private int textTopMargin;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);

        mText.setText(R.string.follow_this_vj);
        mImg.setImageResource(R.drawable.arrow_down_guide);
        mImg.setRotation(180);
        mGesture.setImageResource(R.drawable.stress_guide);

        // 手势
        RelativeLayout.LayoutParams gestureParams = (RelativeLayout.LayoutParams) mGesture.getLayoutParams();
        gestureParams.topMargin = -ScreenUtils.dp2px(view.getContext(), 5);

        // 图片
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.addRule(RelativeLayout.BELOW, mGesture.getId());
        // A negative 20 dp top margin pulls the arrow up over the bottom of the gesture image.
        imgParams.topMargin = -ScreenUtils.dp2px(view.getContext(), 20);

        // 文本
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParams.addRule(RelativeLayout.BELOW, mImg.getId());
        textTopMargin = ScreenUtils.dp2px(view.getContext(), 10);
        textParams.topMargin = textTopMargin;

        return view;
    }

    // 向上偏移量
    @Override
    public int getTopOffset() {
        // Integer division truncates toward zero: a margin of 30 px gives -30 / 4 = -7.
        return -textTopMargin / 4;
    }

    // 向下偏移量
    @Override
    public int getBottomOffset() {
        // With the same 30 px margin this gives -30 / 5 = -6.
        return -textTopMargin / 5;
    }

    @Override
    public int getAnchorRule() {
        return 3;
    }

    @Override
    public int getTipSize() {
        return 16;
    }
}
