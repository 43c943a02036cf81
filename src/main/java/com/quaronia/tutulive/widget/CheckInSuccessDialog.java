/*
 * Shows the single reward earned by a check-in. create stores the reward, onCreate builds a
 * non-cancelable 320dp-wide dialog over a strongly dimmed background, and onStart picks the icon
 * and label from the reward type. The close and confirm buttons both just dismiss it.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.util.TextViewUtil;

public class CheckInSuccessDialog extends Dialog {
    /**
     * Must be set through create before show, since onStart reads it unconditionally.
     */
    private CheckResult.RewardsResult reward;

    @BindView(R.id.success_reward)
    ImageView mSuccessReward;

    @BindView(R.id.success_reward_value)
    TextView mSuccessRewardValue;

    @BindString(R.string.diamond)
    String DIAMOND;
    private CheckInSuccessDialog(Context context) {
        super(context, R.style.checkInDialog);
    }

    public static CheckInSuccessDialog create(Context context, CheckResult.RewardsResult reward) {
        CheckInSuccessDialog dialog = new CheckInSuccessDialog(context);
        dialog.reward = reward;
        return dialog;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_in_success);
        ButterKnife.bind(this);
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.dp2px(getContext(), 320);
        // A dim amount of 0.8 darkens the content behind the dialog to 80% on the 0 to 1 scale.
        getWindow().setDimAmount(0.8f);
    }

    @Override
    protected void onStart() {
        super.onStart();

        bindReward(reward);
    }

    private void bindReward(CheckResult.RewardsResult reward) {
        // Only the type "diamond" gets the diamond icon and the resource label, e.g. value 5 gives
        // "+5 " followed by DIAMOND. Every other type shows the star icon and "+5 Exp".
        if (reward.getType().equals("diamond")) {
            TextViewUtil.setImageResourceSafe(mSuccessReward, R.drawable.icon_diamond);
            TextViewUtil.setTextOrEmpty(mSuccessRewardValue, "+" + reward.getValue() + " " + DIAMOND);
        } else {
            TextViewUtil.setImageResourceSafe(mSuccessReward, R.drawable.icon_exp_star);
            TextViewUtil.setTextOrEmpty(mSuccessRewardValue, "+" + reward.getValue() + " Exp");
        }
    }

    @OnClick({R.id.success_close, R.id.success_sure})
    public void onClick() {
        dismiss();
    }
}
