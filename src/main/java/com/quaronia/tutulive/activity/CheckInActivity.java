/*
 * Daily check-in screen showing the consecutive-day count, a check-in button and a reward row. Two
 * LiveData streams from a CheckInViewModel drive it. The check result, fetched on every onStart
 * and on retry, fills checkResult and the views. The check-in request state toggles a progress
 * dialog and the button. On a successful check-in the cached checkResult is updated locally
 * instead of refetched, so updateViews and the success branch rely on a result having arrived
 * first.
 */
package com.quaronia.tutulive.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.CheckInRewardContainer;
import com.quaronia.tutulive.viewmodel.CheckInViewModel;
import com.quaronia.tutulive.widget.CheckInSuccessDialog;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

public class CheckInActivity extends BaseActivity implements DLLoadingView.RetryListener, TitleBar.OnBarClickListener {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CheckInActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.check_in_title)
    TitleBar mTitleBar;
    @BindView(R.id.check_in_days)
    TextView mCheckInDays;
    @BindView(R.id.check_in)
    Button mCheckIn;
    @BindView(R.id.check_in_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.check_in_reward_container)
    CheckInRewardContainer mRewardContainer;

    /**
     * Null until the result stream's first DATA_COMPLETE. The check-in success branch and
     * updateViews both dereference it.
     */
    private CheckResult checkResult;
    LoadingDialog2 loadingHelper;
    CheckInViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        // setupObservers creates the view model here, before onStart uses it to fetch.
        setupObservers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches each time the screen becomes visible, so returning to it shows a fresh
        // check-in state.
        viewModel.fetchCheckResult();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRewardContainer.clearAnimation();
    }

    private void setupObservers() {

        mTitleBar.setOnWidgetClickListener(this);
        mErrorLoading.setRetryListener(this);
        loadingHelper = new LoadingDialog2(this);

        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes and keeps its LiveData.
        viewModel = ViewModelProviders.of(this).get(CheckInViewModel.class);
        viewModel.getCheckResultData().observe(this, (data) -> onCheckInInfoChanged(data));
        viewModel.getCheckInData().observe(this, (data) -> onCheckInStateChanged(data));
    }

    private void onCheckInStateChanged(DataResource data) {
        switch (data.getStatus()) {
            case DATA_ERROR:
                loadingHelper.dismiss();
                mCheckIn.setEnabled(true);
                break;
            case DATA_LOADING:
                // The button stays disabled while the request runs. An error re-enables it, and
                // success leaves the decision to updateViews.
                loadingHelper.show();
                mCheckIn.setEnabled(false);
                break;
            case DATA_COMPLETE:
                loadingHelper.dismiss();
                // The reward for today is looked up by the count of days before today. For
                // example, continuous 2 shows rewards.get(2), and then continuous becomes 3.
                CheckInSuccessDialog.create(this, checkResult.getRewards().get(checkResult.getContinuous())).show();
                checkResult.setContinuous(checkResult.getContinuous() + 1);
                // Status 1 marks today as done, so the following updateViews disables the button
                // without a refetch.
                checkResult.setStatus(1);
                updateViews();
                break;
            default:
                break;
        }
    }

    private void onCheckInInfoChanged(DataResource<CheckResult> data) {

        switch (data.getStatus()) {
            case DATA_ERROR:
                mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                break;
            case DATA_LOADING:
                mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
                break;
            case DATA_COMPLETE:
                mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
                checkResult = data.getData();
                updateViews();
                break;
            default:
                break;
        }
    }

    private void updateViews() {
        mCheckInDays.setText(TextViewUtil.getFormattedString(R.string.checked_in_tip, checkResult.getContinuous()));

        // Only status 0 allows checking in. Any other value shows the checked-in label and
        // disables the button.
        boolean canCheckIn = checkResult.getStatus() == 0;

        if (canCheckIn) {
            mCheckIn.setText(R.string.check_in);
        } else {
            mCheckIn.setText(R.string.checked_in);
        }
        mCheckIn.setEnabled(canCheckIn);
        mRewardContainer.setRewardResults(checkResult.getRewards(), checkResult.getContinuous());
    }

    @Override
    protected void onDestroy() {
        // Clears the loading view's children before the base class tears the activity down.
        mErrorLoading.removeAllViews();
        super.onDestroy();
    }

    @OnClick({R.id.check_in, R.id.check_level})
    public void onClick(View v) {
        // Both the check-in button and the level entry share this handler and are told apart by
        // view id.
        switch (v.getId()) {
            case R.id.check_in:
                viewModel.checkIn();
                break;
            case R.id.check_level:
                LevelActivity.start(this, null);
                break;
        }
    }

    @Override
    public void onRetry() {
        // Retry goes through the same fetch as onStart, so the result observer sets LOADING again.
        viewModel.fetchCheckResult();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
