/*
 * Builds a guide tip from the shared tip layout, with the text on top and an arrow under it,
 * aligned to the text's right edge. This tip binds no gesture view. getTopOffset depends on
 * createView having set sizeUnit.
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

public class RoomStickerComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    //提示文字图片
    @BindView(R.id.tip_img)
    ImageView mImg;
    /**
     * Holds ScreenUtils.dp2px of 10; the text width is 25 of these, which is 500 px when it is 20.
     */
    int sizeUnit;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        mText.setText(R.string.sticker_guide_tip);
        mImg.setImageResource(R.drawable.arrow_down_guide);
        //箭头
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.addRule(RelativeLayout.BELOW, mText.getId());
        imgParams.addRule(RelativeLayout.ALIGN_RIGHT, mText.getId());
        sizeUnit = ScreenUtils.dp2px(inflater.getContext(), 10);
        //文字
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
        textParams.width = 25 * sizeUnit;
        return view;
    }

    @Override
    public int getAnchorRule() {
        return 2;
    }

    @Override
    public int getTipSize() {
        return 16 * 3;
    }

    @Override
    public int getTopOffset() {
        // Moves the tip up by one unit; this is 0 until createView runs.
        return -sizeUnit;
    }

    @Override
    public int getBottomOffset() {
        return 0;
    }

}
