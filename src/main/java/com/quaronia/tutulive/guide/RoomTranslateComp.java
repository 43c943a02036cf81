/*
 * Builds a guide tip from the shared tip layout, with the text above an arrow that is rotated 50
 * degrees and aligned to the text's left edge. The paddings use a 10 dp unit measured in
 * createView.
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

public class RoomTranslateComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    @BindView(R.id.tip_img)
    ImageView mImg;

    /**
     * Set only in createView and read only for padding, because both offsets are fixed at 0.
     */
    private int sizeUnit;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_tip_view, null);
        ButterKnife.bind(this, view);
        mText.setText(R.string.translate_comment_tip);
        mImg.setImageResource(R.drawable.arrow_down_guide);
        mImg.setRotation(50);

        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        imgParams.addRule(RelativeLayout.BELOW, mText.getId());
        imgParams.addRule(RelativeLayout.ALIGN_LEFT, mText.getId());
        sizeUnit = ScreenUtils.dp2px(inflater.getContext(), 10);
        // Pads the text by one unit on every side; the arrow gets the same unit only at its
        // bottom.
        mText.setPadding(sizeUnit, sizeUnit, sizeUnit, sizeUnit);
        mImg.setPadding(0, 0, 0, sizeUnit);
        return view;
    }

    @Override
    public int getAnchorRule() {
        return 2;
    }

    @Override
    public int getTipSize() {
        // This is 48, the same size VideoFollowComp and RoomGiftRechargeComp return.
        return 48;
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
