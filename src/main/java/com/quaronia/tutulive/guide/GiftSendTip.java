/*
 * Inflates a gift-sending guide tip, binds it with ButterKnife, and derives a 10-unit margin via
 * ScreenUtils; the getters report offsets, an anchor rule of 2 and a size of 48.
 */
package com.quaronia.tutulive.guide;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public class GiftSendTip implements GuideTip {
    private int margin;

    /**
     * margin is set only here, so getBottomOffset returns 0 until createView has run.
     */
    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.guide_gift_send_tip_view, null);
        ButterKnife.bind(this, view);
        margin = ScreenUtils.dp2px(view.getContext(), 10);
        return view;
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public int getBottomOffset() {
        // Integer half of margin, so an odd margin such as 31 gives 15.
        return margin / 2;
    }

    @Override
    public int getAnchorRule() {
        return 2;
    }

    @Override
    public int getTipSize() {
        return 48;
    }
}
