/*
 * Describes the guide tip that prompts chatting. createView inflates the shared tip layout, puts
 * the text on top with 5 dp margins and places below it a down arrow rotated 65 degrees with a 10
 * dp bottom margin. The fixed anchor rule and size, and a top offset of 10, are returned to the
 * GuideTip caller.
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

public class RoomCommentComp implements GuideTip {

    @BindView(R.id.tip_text)
    TextView mText;
    @BindView(R.id.tip_img)
    ImageView mImg;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);

        // The string is set through TextViewUtil rather than with setText on the view.
        TextViewUtil.setTextFromRes(mText, R.string.chat_with_vj);

        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParams.topMargin = ScreenUtils.dp2px(view.getContext(), 5);
        textParams.bottomMargin = ScreenUtils.dp2px(view.getContext(), 5);

        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        // The arrow is placed under the text, the reverse of the order RoomClearComp uses.
        imgParams.addRule(RelativeLayout.BELOW, mText.getId());
        mImg.setImageResource(R.drawable.arrow_down_guide);
        mImg.setRotation(65);
        imgParams.bottomMargin = ScreenUtils.dp2px(view.getContext(), 10);

        return view;
    }

    @Override
    public int getAnchorRule() {
        return 2;
    }

    @Override
    public int getTipSize() {
        return 16;
    }

    // 向上偏移量
    @Override
    public int getTopOffset() {
        return 10;
    }

    // 向下偏移量
    @Override
    public int getBottomOffset() {
        return 0;
    }
}
