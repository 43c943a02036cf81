/*
 * Runs the prize-claim form for a lottery item passed under "treasure_key". On start it loads the
 * account. With no phone number, it shows a toast and posts an event to open BindPhoneFragment.
 * With a phone number but no area code, it alerts and closes. Otherwise it shows the edit area
 * with "+area-phone". A BindEvent named "bind_phone_success" either reloads the account or closes
 * the screen. The go button is enabled only when name and location are filled. A completed claim
 * hides the form, shows the result area and relabels the button SURE; go() then treats that label
 * as "close".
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.event.BindEvent;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LotteryInfoFragment extends BackPressFragment implements TitleBar.OnBarClickListener {

    @BindView(R.id.fli_title)
    TitleBar mTitle;
    @BindView(R.id.fli_result)
    LinearLayout mResultRoot;
    @BindView(R.id.fli_edit_root)
    LinearLayout mEditRoot;
    @BindView(R.id.fli_phone)
    TextView mPhone;
    @BindView(R.id.fli_location)
    EditText mLocation;
    @BindView(R.id.fli_name)
    EditText mName;
    @BindView(R.id.fli_go)
    TextView mGo;
    @BindString(R.string.sure)
    String SURE;

    /**
     * Set by the injectLotteryInfoFragment call in onActivityCreated.
     */
    LotteryViewModel viewModel;

    /**
     * Its status is updated after a completed claim and handed back to the view model.
     */
    private LotteryResult lotteryResult;
    private LoadingDialog2 loadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_info, container, false);
        ButterKnife.bind(this, view);
        // Consume all touches on the root view
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryInfoFragment(this);
        lotteryResult = (LotteryResult) getArguments().getSerializable("treasure_key");
        // Account results go to onAccountResult and claim results to onBindResult; the claim
        // LiveData is named getAwardStatus.
        viewModel.getAccountInfo().observe(this, this::onAccountResult);
        viewModel.getAwardStatus().observe(this, this::onBindResult);
        viewModel.loadAccount();
        // Created after loadAccount is called. This works because LiveData waits until the
        // fragment is started before delivering, so loadingHelper exists by the time
        // onAccountResult needs it.
        loadingHelper = new LoadingDialog2(getContext());
        TextViewUtil.setTextOrEmpty(mName, viewModel.getNickname());
        TextViewUtil.setTextOrEmpty(mLocation, viewModel.getAvatar());
        // The fields above were filled before the watchers were attached, so the button state is
        // computed once by hand.
        updateGoButtonState();
        mTitle.setOnWidgetClickListener(this);
        mName.addTextChangedListener(textWatcher);
        mLocation.addTextChangedListener(textWatcher);
    }

    /**
     * Shared by the name and location fields; only afterTextChanged acts, and it rechecks the
     * button state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateGoButtonState();
        }
    };

    /**
     * Only name and location are checked here. go() also requires the phone text.
     */
    private void updateGoButtonState() {
        String name = mName.getText().toString();
        String location = mLocation.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(location)) {
            mGo.setEnabled(false);
        } else {
            mGo.setEnabled(true);
        }
    }

    /**
     * LOADING blocks a second claim by disabling the button. COMPLETE stores the returned Integer
     * as the item's status, swaps the edit area for the result area and relabels the button, which
     * changes what go() does next.
     */
    private void onBindResult(DataResource<Integer> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.getStatus()) {
            case DATA_LOADING:
                mGo.setEnabled(false);
                loadingHelper.show();
                break;
            case DATA_ERROR:
                mGo.setEnabled(true);
                ToastUtil.show(R.string.submit_failed, true);
                loadingHelper.dismiss();
                break;
            case DATA_COMPLETE:
                loadingHelper.dismiss();
                mGo.setEnabled(true);
                lotteryResult.setStatus(resource.getData());
                viewModel.setLotteryDetail(lotteryResult);
                mEditRoot.setVisibility(View.GONE);
                mResultRoot.setVisibility(View.VISIBLE);
                TextViewUtil.setTextOrEmpty(mGo, SURE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop(). handleBindEvent only receives events
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void onAccountResult(DataResource<AccountResult> resource) {
        switch (resource.getStatus()) {
            case DATA_LOADING:
                if (!loadingHelper.isShowing()) {
                    loadingHelper.show();
                }
                break;
            case DATA_ERROR:
                loadingHelper.dismiss();
                break;
            case DATA_COMPLETE:
                loadingHelper.dismiss();
                AccountResult result = resource.getData();
                // hasPwd is false only when both phone and email are empty, and it is passed on
                // inverted. For example, an email with no phone gives show_pwd_box false.
                boolean hasPwd = true;
                if (TextUtils.isEmpty(result.getPhone()) && TextUtils.isEmpty(result.getEmail())) {
                    hasPwd = false;
                }
                if (TextUtils.isEmpty(result.getPhone())) {
                    ToastUtil.show(R.string.no_phone_tips, true);
                    Bundle extra = new Bundle();
                    extra.putString("fragment_name", BindPhoneFragment.class.getSimpleName());
                    extra.putBoolean("show_pwd_box", !hasPwd);
                    EventBus.getDefault().post(new FragmentEvent("change_fragment", extra));
                } else {
                    // The method returns before making the edit area visible, so the form stays
                    // hidden while the screen closes.
                    if (TextUtils.isEmpty(result.getAreacode())) {
                        DialogUtil.showAlert(getContext(), R.string.tips, R.string.no_area_code);
                        handleBackPress();
                        return;
                    }
                    mEditRoot.setVisibility(View.VISIBLE);
                    // For example, area code 86 and phone 1234 display as "+86-1234". go() later
                    // sends this text as the phone.
                    TextViewUtil.setTextOrEmpty(mPhone, "+" + result.getAreacode() + "-" + result.getPhone());
                }
                break;
        }
    }

    @Subscribe
    public void handleBindEvent(BindEvent event) {
        if (event.getName().equals("bind_phone_success")) {
            if (TextUtils.isEmpty(event.getData().toString())) {
                getView().post(() -> handleBackPress());
            } else {
                viewModel.loadAccount();
            }
        }
    }

    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @OnClick(R.id.fli_go)
    public void go() {
        if (SURE.equals(mGo.getText().toString())) {
            handleBackPress();
            return;
        }
        String phone = mPhone.getText().toString();
        String location = mLocation.getText().toString();
        String name = mName.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(location) || TextUtils.isEmpty(name)) {
            return;
        }
        // The phone sent is the displayed "+area-phone" text, not the raw account number.
        viewModel.claimAward(lotteryResult.getActivityid(), phone, location, name);
    }

    @Override
    public void onBackClick() {
        // The title bar's back arrow takes the same path as a back press.
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
