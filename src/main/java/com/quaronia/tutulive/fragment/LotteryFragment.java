/*
 * Runs the purchase screen for one lottery item, read from the arguments as a LotteryResult under
 * "treasure_key". The screen shows the item's cover, name, unit price and progress as current
 * votes out of max votes. The count field is changed by plus, minus or typing, and every text
 * change recomputes the total price as count times unit. go() hands the count to
 * viewModel.payLottery, and the outcome returns through the LiveData observed in onActivityCreated
 * to onPayResult. onPayResult updates lotteryResult in place, passes it to
 * viewModel.setLotteryDetail and redraws the progress. Closing goes through the hosting activity's
 * BackPressListener when the activity implements it.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.dlnet.entity.LotteryPayResult;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.ProtocolDialog;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the TextWatcher for the count field and as the title bar's listener, so both are wired
 * to this same instance in onActivityCreated.
 */
public class LotteryFragment extends BackPressFragment implements TextWatcher, TitleBar.OnBarClickListener {

    @BindView(R.id.fl_title)
    TitleBar mTitle;
    @BindView(R.id.fl_cover)
    SimpleDraweeView mCover;
    @BindView(R.id.fl_name)
    TextView mName;
    @BindView(R.id.fl_progress)
    ProgressBar mProgress;
    @BindView(R.id.fl_total)
    TextView mTotal;
    @BindView(R.id.fl_num)
    EditText mFlNum;
    @BindView(R.id.fl_unit_price)
    TextView mUnitPrice;
    @BindView(R.id.fl_total_price)
    TextView mTotalPrice;
    @BindView(R.id.fl_go)
    TextView mGo;
    @BindString(R.string.submit_success_dialog)
    String DIALOG_CONTENT;
    @BindString(R.string.continue_btn)
    String DIALOG_CONTINUE;
    @BindString(R.string.back)
    String DIALOG_BACK;

    /**
     * Not assigned in this class; the injectLotteryFragment call in onActivityCreated runs before
     * the first use of this field, which is the observe call.
     */
    LotteryViewModel viewModel;

    /**
     * The item being bought. onPayResult changes it in place after each purchase, and that is the
     * source of the numbers updateProgress shows.
     */
    private LotteryResult lotteryResult;
    private LoadingDialog2 loadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery, container, false);
        ButterKnife.bind(this, view);
        // Consume all touches on the root view
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment with the activity; handleBackPress later uses the same interface
        // to report this fragment's back state.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryFragment(this);
        mTitle.setOnWidgetClickListener(this);
        mFlNum.addTextChangedListener(this);
        loadingHelper = new LoadingDialog2(getContext());
        // The arguments must carry a LotteryResult under "treasure_key"; if they are missing, the
        // next line fails on a null reference.
        lotteryResult = (LotteryResult) getArguments().getSerializable("treasure_key");
        DLImageLoader.loadVideoCover(mCover, lotteryResult.getCover());
        TextViewUtil.setTextOrEmpty(mName, lotteryResult.getName());
        TextViewUtil.setTextOrEmpty(mUnitPrice, TextViewUtil.getFormattedString(R.string.lottery_unit_price, lotteryResult.getUnit()));
        // The text watcher is added above this line, so setting "1" fires onTextChanged and fills
        // the total price with one unit's price from the start.
        mFlNum.setText(String.valueOf(1));
        viewModel.getPayResult().observe(this, this::onPayResult);
        updateProgress();
        // Declining the protocol closes the screen through handleBackPress; agreeing records the
        // answer in the view model.
        if (viewModel.shouldShowProtocol()) {
            ProtocolDialog.create(getContext(), this::onProtocolAnswered).show();
        }
    }

    private void onProtocolAnswered(boolean agreed) {
        if (agreed) {
            viewModel.agreeProtocol();
        } else {
            handleBackPress();
        }
    }

    /**
     * LOADING disables the go button and shows the loading dialog, so a second purchase can't
     * start while one is in flight. ERROR and COMPLETE both re-enable the button.
     */
    private void onPayResult(DataResource<LotteryPayResult> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.getStatus()) {
            case DATA_LOADING:
                mGo.setEnabled(false);
                loadingHelper.show();
                break;
            case DATA_ERROR:
                loadingHelper.dismiss();
                mGo.setEnabled(true);
                ToastUtil.show(R.string.submit_failed, true);
                break;
            case DATA_COMPLETE:
                loadingHelper.dismiss();
                mGo.setEnabled(true);
                LotteryPayResult result = resource.getData();
                // 200 shows the success dialog and adds the bought vote_num to the user's
                // num_votes; 201 and 202 only show a toast; any other type shows nothing.
                switch (result.getType()) {
                    case 200:
                        DialogUtil.createConfirmDialogWithText(
                                getContext(), null, DIALOG_CONTENT, DIALOG_CONTINUE, DIALOG_BACK,
                                this::onPayDialogAction, this::onPayDialogAction);
                        lotteryResult.setNum_votes(lotteryResult.getNum_votes() + result.getVote_num());
                        break;
                    case 201:
                        ToastUtil.show(R.string.insufficient_diamond, true);
                        break;
                    case 202:
                        ToastUtil.show(R.string.lottery_shares_insufficient, true);
                        break;
                }
                // Runs for every type, not only success: current votes are max minus remain. For
                // example, max 100 and remain 30 give current 70, so the bar reads 70.
                lotteryResult.setCurrent_votes(lotteryResult.getMax_votes() - result.getRemain());
                lotteryResult.setRemain(result.getRemain());
                // Hands the updated object back to the view model so that it holds the new counts
                // as well.
                viewModel.setLotteryDetail(lotteryResult);
                updateProgress();
                break;
        }
    }

    /**
     * Both dialog buttons use this handler. The positive button only dismisses, which keeps the
     * user here to buy again; the negative button also leaves the screen.
     */
    private void onPayDialogAction(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE:
                dialog.dismiss();
                break;
            case NEGATIVE:
                dialog.dismiss();
                handleBackPress();
                break;
            default:
                break;
        }
    }

    private void updateProgress() {
        // Multiplying by 100.0f makes the division run in float before the int cast truncates. For
        // example, 7 of 30 gives 23.33, shown as 23.
        final int progress = (int) (lotteryResult.getCurrent_votes() * 100.0f / lotteryResult.getMax_votes());
        mProgress.setProgress(progress);
        TextViewUtil.setTextOrEmpty(mTotal, TextViewUtil.getFormattedString(R.string.lottery_ticket_percent, lotteryResult.getCurrent_votes(), lotteryResult.getMax_votes()));
    }

    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @OnClick(R.id.fl_minus)
    public void minus() {
        String num = mFlNum.getText().toString();
        int result = 1;
        if (!TextUtils.isEmpty(num)) {
            int value = Integer.valueOf(num);
            if (value > 1) {
                result = value - 1;
            }
        }
        TextViewUtil.setTextOrEmpty(mFlNum, String.valueOf(result));
    }

    @OnClick(R.id.fl_plus)
    public void plus() {
        String num = mFlNum.getText().toString();
        int result = 1;
        if (!TextUtils.isEmpty(num)) {
            result = Integer.valueOf(num) + 1;
        }
        TextViewUtil.setTextOrEmpty(mFlNum, String.valueOf(result));
    }

    @OnClick(R.id.fl_rule)
    public void viewRule(View view) {
        Bundle extras = new Bundle();
        extras.putString("web_title", ((TextView) view).getText().toString());
        extras.putString("web_url", "http://www.app.example/luckdrop/ruler.html");
        extras.putString("fragment_name", WebViewFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", extras));
    }

    @OnClick(R.id.fl_protocol)
    public void viewProtocol(View view) {
        Bundle extras = new Bundle();
        extras.putString("web_title", ((TextView) view).getText().toString());
        extras.putString("web_url", "http://www.app.example/luckdrop/protocol.html");
        extras.putString("fragment_name", WebViewFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", extras));
    }

    @OnClick(R.id.fl_go)
    public void go() {
        String num = mFlNum.getText().toString();
        if (TextUtils.isEmpty(num) || Integer.valueOf(num) == 0) {
            ToastUtil.show(R.string.submit_failed, true);
            return;
        }
        String host_login_id = "";
        // host_login_id stays "" only when there are no arguments. If arguments exist without that
        // key, Bundle.getString returns null and null is passed on.
        if (getArguments() != null) {
            host_login_id = getArguments().getString("host_login_id");
        }
        viewModel.payLottery(lotteryResult.getActivityid(), Integer.valueOf(num), host_login_id);
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            TextViewUtil.setTextOrEmpty(mTotalPrice, TextViewUtil.getFormattedString(R.string.lottery_total_price, 0));
        } else {
            int num = Integer.valueOf(s.toString());
            mFlNum.setSelection(s.length());
            TextViewUtil.setTextOrEmpty(mTotalPrice, TextViewUtil.getFormattedString(R.string.lottery_total_price, num * lotteryResult.getUnit()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
