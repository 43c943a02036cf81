/*
 * Abstract base for withdrawal screens. It loads the account, and for Thailand the bank card,
 * through an injected WithdrawViewModel. It also derives the withdraw type and the amount limits
 * from the arguments. Each load sets a flag when it completes or fails. checkReady waits for both
 * flags, then calls proceedToNext once. proceedToNext validates the account and either routes to
 * another fragment through EventBus or lets the subclass build its views in setupViews. While
 * started, the fragment also reacts to phone-binding and bank-info events, which can reload the
 * account or re-run setupViews.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.event.BindEvent;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.UserEvent;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.BankcardResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.VerifyViewModel;
import com.quaronia.tutulive.viewmodel.WithdrawViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 检查与绑定手机号码的Fragment
 */
public abstract class WithdrawCheckFragment extends BackPressFragment {
    /**
     * Set by the withdraw component injection in onActivityCreated; null before that call.
     */
    WithdrawViewModel viewModel;
    protected LoadingDialog2 loader;
    protected int minWithdraw;
    /**
     * Upper limit for the entered amount, clamped to the available balance.
     */
    protected long maxWithdraw;
    protected long cashNum;
    protected long fishBall;
    protected AccountResult account;
    protected BankcardResult bankcard;
    protected int withdrawType;

    /**
     * Set after a successful phone binding. The next completed account load then re-runs
     * proceedToNext without verification.
     */
    protected boolean needRefresh;
    private boolean accountLoaded;
    private boolean bankcardLoaded;
    /**
     * Makes checkReady start the flow at most once per instance.
     */
    private boolean navigated;
    /**
     * True when the account has neither a phone nor an email. It is passed on to the phone-binding
     * screen.
     */
    private boolean showPwdBox;

    protected int countryType;

    /**
     * Registration here is paired with unregistration in onStop().
     */
    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        ((DeeliveApplication) getActivity().getApplication()).getWithdrawComponent().injectWithdrawCheckFragment(this);
        final VerifyViewModel verifyViewModel = ViewModelProviders.of(getActivity()).get(VerifyViewModel.class);
        loader = new LoadingDialog2(getContext());

        Bundle bundle = getArguments();

        // 0: 泰国, 1: 柬埔寨
        countryType = viewModel.getCountryCode().equalsIgnoreCase("KH") ? 1 : 0;

        switch (countryType) {
            case 0:
                viewModel.getBankcardState().observe(this, this::onBankcardResource);
                viewModel.loadBankcard();
                break;
            // Bank cards are not loaded for Cambodia. An empty BankcardResult is marked as loaded,
            // so readiness depends only on the account.
            case 1:
                bankcard = new BankcardResult();
                bankcardLoaded = true;
                break;
        }
        viewModel.getAccountState().observe(this, this::onAccountResource);
        verifyViewModel.getCheckState().observe(this, this::handleVerifyState);

        viewModel.loadAccount();

        // Assumes the fragment was created with arguments; a null bundle would fail here.
        cashNum = bundle.getLong("cash_num", 0);
        fishBall = bundle.getLong("fish_ball", 0);
        // 1: 鱼球兑换, 2: 现金提取
        if (fishBall > 0) {
            withdrawType = 1;

            minWithdraw = 6700;
            maxWithdraw = Math.min(1050000, fishBall);  // 鱼球最高兑换金额
        } else {
            withdrawType = 2;
            // Bundle.getInt returns 0 for a missing key, so absent max_cash makes the maximum 0.
            minWithdraw = bundle.getInt("min_cash");
            maxWithdraw = Math.min(bundle.getInt("max_cash"), cashNum);
        }
    }

    /**
     * A null state is ignored. Success opens the bank card page. Failure closes the screen only
     * when no card number is on file.
     */
    private void handleVerifyState(Boolean state) {
        if (state == null) {
            return;
        }

        if (state) {
            gotoBankcard();
        } else if (bankcard == null || TextUtils.isEmpty(bankcard.getCard_no())) {
            handleBackPress();
        }
    }

    /**
     * needRefresh is handled before accountLoaded is set. Because navigated is already true by
     * then, the checkReady call below does not start the flow a second time.
     */
    private void onAccountResource(DataResource<AccountResult> resource) {
        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                account = resource.getData();
                showPwdBox = TextUtils.isEmpty(account.getPhone()) &&
                        TextUtils.isEmpty(account.getEmail());
                if (needRefresh) {
                    needRefresh = false;
                    proceedToNext(false);
                }
                accountLoaded = true;
                if (checkReady()) {
                    loader.dismiss();
                }
                break;
            // Both loads share one loader, so it is shown only if not already visible.
            case DATA_LOADING:
                accountLoaded = false;
                if (!loader.isShowing()) {
                    loader.show();
                }
                break;
            // Errors count as loaded, so the screen does not wait forever. The account then stays
            // as it was, and checkAccountInfo deals with a null one.
            case DATA_ERROR:
                accountLoaded = true;
                if (checkReady()) {
                    loader.dismiss();
                }
                break;
        }
    }

    /**
     * Reports whether both loads have finished. The first time they have, it also starts the flow
     * with verification.
     */
    protected boolean checkReady() {
        boolean ready = accountLoaded && bankcardLoaded;

        if (ready && !navigated) {
            navigated = true;
            proceedToNext(true);
        }

        return ready;
    }

    /**
     * Copies the account's area code and phone into the bank card, so that later screens and the
     * Cambodian phone display read them from there. For Thailand without a card number, the first
     * pass goes to the safety check and a pass after phone binding goes straight to the bank card
     * page.
     */
    private void proceedToNext(boolean needVerify) {
        if (!checkAccountInfo()) {
            return;
        }

        bankcard.setAreacode(account.getAreacode());
        bankcard.setPhone(account.getPhone());

        switch (countryType) {
            case 0:
                if (TextUtils.isEmpty(bankcard.getCard_no())) {
                    if (needVerify) {
                        gotoSafetyCheck();
                    } else {
                        gotoBankcard();
                    }
                } else {
                    setupViews();
                }
                break;
            case 1:
                setupViews();
                break;
        }
    }

    /**
     * Called once the data is ready, and again when bank info changes with state 1.
     */
    abstract void setupViews();

    /**
     * Asks the host to swap fragments by posting a FragmentEvent. The phone number comes from the
     * bank card, which proceedToNext fills.
     */
    protected void gotoSafetyCheck() {
        Bundle info = new Bundle();
        info.putString("fragment_name", SafetyCheckFragment.class.getSimpleName());
        info.putString("phone_num", bankcard.getPhone());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", info));
    }

    /**
     * Checks run in a fixed order: missing data closes the screen with a network toast, a missing
     * phone redirects to binding, and a missing area code shows an alert and closes. Only a full
     * pass returns true.
     */
    private boolean checkAccountInfo() {
        if (account == null || bankcard == null) {
            ToastUtil.show(R.string.def_no_net, true);
            handleBackPress();
            return false;
        }

        //未绑定手机则跳转绑定手机页面，待绑定成功之后，继续原流程
        if (TextUtils.isEmpty(account.getPhone())) {
            ToastUtil.show(R.string.no_phone_tips, true);
            Bundle info = new Bundle();
            info.putString("fragment_name", BindPhoneFragment.class.getSimpleName());
            info.putBoolean("show_pwd_box", showPwdBox);
            EventBus.getDefault().post(new FragmentEvent("change_fragment", info));
            return false;
        }

        if (TextUtils.isEmpty(account.getAreacode())) {
            DialogUtil.showAlert(getContext(), R.string.tips, R.string.no_area_code);
            handleBackPress();
            return false;
        }

        return true;
    }

    /**
     * Mirrors onAccountResource for the bank card. An error leaves bankcard null, which
     * checkAccountInfo then rejects.
     */
    private void onBankcardResource(DataResource<BankcardResult> resource) {
        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                bankcard = resource.getData();
                bankcardLoaded = true;
                if (checkReady()) {
                    loader.dismiss();
                }
                break;
            case DATA_LOADING:
                bankcardLoaded = false;
                if (!loader.isShowing()) {
                    loader.show();
                }
                break;
            case DATA_ERROR:
                bankcardLoaded = true;
                if (checkReady()) {
                    loader.dismiss();
                }
                break;
        }
    }

    /**
     * Empty event data closes the screen. Any other data marks a refresh and reloads the account,
     * and the completed load resumes the flow.
     */
    @Subscribe
    public void handleBindEvent(BindEvent event) {
        if (event.getName().equals("bind_phone_success")) {
            if (TextUtils.isEmpty(event.getData().toString())) {
                handleBackPress();
                return;
            }
            needRefresh = true;
            viewModel.loadAccount();
        }
    }

    /**
     * State 0 closes the screen and state 1 rebuilds the views; other states are ignored here.
     */
    @Subscribe
    public void handleEditEvent(UserEvent event) {
        switch (event.getName()) {
            case "bank_info_changed":
                switch ((int) event.getData()) {
                    case 0:
                        handleBackPress();
                        break;
                    case 1:
                        setupViews();
                        break;
                }

                break;
        }
    }

    /**
     * The host notification is posted to the view's message queue, so it runs after the current
     * callback returns. This requires getView() to be non-null.
     */
    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            getView().post(() -> ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(
                    WithdrawCheckFragment.this)));
            return true;
        }
        return false;
    }

    /**
     * Passes the bank card, with the phone data copied in by proceedToNext, to the bank card page
     * as a serializable extra.
     */
    private void gotoBankcard() {
        Bundle info = new Bundle();
        info.putString("fragment_name", BankcardFragment.class.getSimpleName());
        info.putSerializable("withdraw_info", bankcard);
        EventBus.getDefault().post(new FragmentEvent("change_fragment", info));
    }
}
