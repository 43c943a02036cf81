/*
 * Builds a guide tip from the shared tip layout, with the text, set through TextViewUtil, above a
 * rotated arrow. The margins are 5 dp above and below the text and 10 dp under the arrow, and both
 * offsets are fixed at 0.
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
import com.quaronia.tutulive.util.TextViewUtil;

public class UserLetterComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    //提示文字图片
    @BindView(R.id.tip_img)
    ImageView mImg;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        TextViewUtil.setTextFromRes(mText, R.string.check_msg_tip);
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParam.topMargin = ScreenUtils.dp2px(view.getContext(), 5);
        textParam.bottomMargin = ScreenUtils.dp2px(view.getContext(), 5);
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        // Places the arrow under the text with no horizontal alignment rule, so it keeps whatever
        // horizontal placement the layout gives it.
        imgParam.addRule(RelativeLayout.BELOW, mText.getId());
        mImg.setImageResource(R.drawable.arrow_down_guide);
        // Rotated 60 degrees, which is 10 more than RoomTranslateComp uses.
        mImg.setRotation(60);
        imgParam.bottomMargin = ScreenUtils.dp2px(view.getContext(), 10);
        return view;
    }

    @Override
    public int getAnchorRule() {
        return 2;
    }

    @Override
    public int getTipSize() {
        // This is 32, the same value RoomSwitchComp returns.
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
