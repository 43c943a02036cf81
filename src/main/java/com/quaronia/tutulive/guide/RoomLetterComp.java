/*
 * Provides a guide tip from its own letter layout. createView only inflates that layout, binds the
 * three views and measures sizeUnit; it changes no text, images or layout rules.
 */
package com.quaronia.tutulive.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public class RoomLetterComp implements GuideTip {
    @BindView(R.id.tip_text)
    TextView mText;
    //提示文字图片
    @BindView(R.id.tip_img)
    ImageView mImg;
    @BindView(R.id.tip_gesture)
    ImageView mGesture;
    /**
     * Pixel value of ScreenUtils.dp2px for 10; it is set only in createView.
     */
    private int sizeUnit;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_letter_tip_view, null);
        ButterKnife.bind(this, view);
        sizeUnit = ScreenUtils.dp2px(view.getContext(), 10);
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

    @Override
    public int getTopOffset() {
        // Moves the tip up by one unit; this returns 0 if createView has not run yet, since
        // sizeUnit is set only there.
        return -sizeUnit;
    }

    @Override
    public int getBottomOffset() {
        return 0;
    }

}
