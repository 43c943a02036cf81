package com.quaronia.tutulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.CheckResult;

import java.util.List;

/**
 * A row of CheckInReward cards, one per day of the check-in cycle. Days already checked in show as
 * taken; the next day to claim gets a border.
 */
public class CheckInRewardContainer extends LinearLayout {

    public CheckInRewardContainer(Context context) {
        this(context, null);
    }

    public CheckInRewardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the cards. continuous is the number of days checked in so far, so rewards 0 to
     * continuous - 1 are taken and reward continuous is the next one. A null list clears the row.
     */
    public void setRewardResults(List<CheckResult.RewardsResult> rewards, int continuous) {
        clearAnimation();
        removeAllViews();
        if (rewards == null) {
            return;
        }
        int gap = ScreenUtils.dp2px(getContext(), 4);
        for (int i = 0; i < rewards.size(); i++) {
            CheckResult.RewardsResult reward = rewards.get(i);
            CheckInReward card = new CheckInReward(getContext());
            card.setReward(reward.getType(), i < continuous, reward.getValue(), i + 1);
            if (i == continuous) {
                card.applyBorder();
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            addView(card, params);
        }
    }

    /**
     * Also stops the rotating light of every card, which otherwise runs forever.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CheckInReward) {
                ((CheckInReward) getChildAt(i)).stopLightAnimation();
            }
        }
    }
}
