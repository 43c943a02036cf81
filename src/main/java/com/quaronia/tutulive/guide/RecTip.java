/*
 * Inflates a guide tip layout and derives margin in createView, without ButterKnife; both offsets
 * are fractions of that margin, so they read 0 until createView has run.
 */
package com.quaronia.tutulive.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public class RecTip implements GuideTip {
    private int margin;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.guide_rec_tip_view, null);
        margin = ScreenUtils.dp2px(view.getContext(), 10);
        return view;
    }

    @Override
    public int getTopOffset() {
        return margin / 2;
    }

    @Override
    public int getBottomOffset() {
        // Integer division: a margin of 30 gives 6 here and 15 from getTopOffset.
        return margin / 5;
    }

    @Override
    public int getAnchorRule() {
        return 2;
    }

    @Override
    public int getTipSize() {
        return 32;
    }
}
