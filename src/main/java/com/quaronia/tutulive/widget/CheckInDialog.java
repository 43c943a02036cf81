/*
 * Non-cancelable check-in dialog driven by a CheckInViewModel. It is built through create, and it
 * appears only when handleCheckResult receives a completed result whose status is 0. onStart then
 * renders the reward row and the streak text from that stored result. Tapping check-in shows the
 * loader and asks the view model to check in. handleCheckInState then follows the request: on
 * completion it opens CheckInSuccessDialog with the reward at the index of the continuous-day
 * count and dismisses itself.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.CheckInRewardContainer;
import com.quaronia.tutulive.viewmodel.CheckInViewModel;

public class CheckInDialog extends Dialog {
    private CheckInViewModel viewModel;
    /**
     * Set only by handleCheckResult; onStart and the completion branch both read it, so it must
     * arrive before the dialog is shown.
     */
    private CheckResult checkResult;
    private LoadingDialog2 loader;

    @BindView(R.id.check_in_reward_container)
    CheckInRewardContainer mRewardContainer;
    @BindView(R.id.check_in)
    Button mCheckIn;

    @BindView(R.id.check_in_days)
    TextView mCheckInDays;

    private CheckInDialog(Context context) {
        super(context, R.style.checkInDialog);
    }

    /**
     * The constructor is private so the view model is always attached before onCreate or any click
     * can use it.
     */
    public static CheckInDialog create(Context context, CheckInViewModel viewModel) {
        CheckInDialog dialog = new CheckInDialog(context);
        dialog.viewModel = viewModel;

        return dialog;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_in);
        ButterKnife.bind(this);
        loader = new LoadingDialog2(getContext());
        // Back presses and outside taps do not close the dialog; only the close button or a
        // completed check-in does.
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.dp2px(getContext(), 320);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running reward animation when the dialog leaves the screen.
        mRewardContainer.clearAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so the content always reflects the latest
        // stored result.
        showResult(checkResult);
    }

    private void showResult(CheckResult checkResult) {
        mRewardContainer.setRewardResults(checkResult.getRewards(), checkResult.getContinuous());
        mCheckInDays.setText(TextViewUtil.getFormattedString(R.string.checked_in_tip, checkResult.getContinuous()));
    }
    @OnClick({R.id.check_in, R.id.check_in_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_in_close:
                dismiss();
                break;
            case R.id.check_in:
                loader.show();
                viewModel.checkIn();
                // the loader is dismissed in handleCheckInState
                break;
        }
    }

    public void handleCheckInState(DataResource dataResource) {
        switch (dataResource.getStatus()) {
            case DATA_LOADING:
                // Disabling the button while the request is in flight prevents a second check-in
                // tap.
                mCheckIn.setEnabled(false);
                loader.show();
                break;
            case DATA_COMPLETE:
                // The reward index is the continuous count: with continuous 2 the dialog picks
                // rewards.get(2), the third entry. The success dialog is shown before this dialog
                // and the loader are dismissed.
                CheckInSuccessDialog dialog = CheckInSuccessDialog.create(getContext(), checkResult.getRewards().get(checkResult.getContinuous()));
                dialog.show();
                loader.dismiss();
                dismiss();
                break;
            case DATA_ERROR:
                // The button is re-enabled so the user can retry after a failure.
                mCheckIn.setEnabled(true);
                loader.dismiss();
                break;
        }
    }

    public void handleCheckResult(DataResource<CheckResult> dataResource) {
        switch (dataResource.getStatus()) {
            // Loading and error states are ignored here; a status other than 0 stores the result
            // but keeps the dialog hidden.
            case DATA_COMPLETE:
                checkResult = dataResource.getData();
                if (checkResult.getStatus() == 0) {
                    show();
                }
                break;
        }
    }
}
