/*
 * Shows a withdrawal account's holder and bank-card details for editing and saves them through
 * WithdrawViewModel in two steps. init() fills the form from the BankcardResult in the arguments.
 * The title bar text doubles as the mode flag: submit() in edit mode only validates and switches
 * to a read-only check mode, and a second submit() copies the trimmed fields back into that same
 * BankcardResult and calls bindBankcard. The view model's bind-state LiveData drives the loading
 * dialog and the submit button, and on completion hands control back to the host activity.
 * onDestroyView posts a bank_info_changed UserEvent whose code records how the screen ended.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.BankcardResult;
import com.quaronia.tutulive.entity.Bank;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.UserEvent;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.SoftHideKeyBoardUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.BanksPopup;
import com.quaronia.tutulive.viewmodel.WithdrawViewModel;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BankcardFragment extends BackPressFragment implements SoftHideKeyBoardUtil.OnKeyboardStateListener,
        BanksPopup.OnBankSelectedListener, TitleBar.OnBarClickListener {
    @BindView(R.id.withdraw_bank_card)
    EditText mBankCard;
    @BindView(R.id.withdraw_bank_name)
    TextView mBankName;
    @BindView(R.id.withdraw_email)
    EditText mEmail;
    @BindView(R.id.withdraw_first_name)
    EditText mFirstName;
    @BindView(R.id.withdraw_id_card)
    EditText mIDCard;
    @BindView(R.id.withdraw_info)
    ScrollView mInfoRoot;
    @BindView(R.id.withdraw_last_name)
    EditText mLastName;
    @BindView(R.id.withdraw_phone)
    TextView mPhone;
    @BindView(R.id.withdraw_submit)
    Button mSubmit;
    @BindView(R.id.withdraw_info_title)
    TitleBar mTitleBar;
    @BindView(R.id.withdraw_username)
    TextView mUsername;
    /**
     * Supplied by the withdraw component injection at the start of init(); the later uses in
     * init() depend on that call running first.
     */
    WithdrawViewModel viewModel;
    @BindString(R.string.check_info)
    String CHECK_INFO;
    @BindString(R.string.bank_account)
    String EDIT_INFO;
    /**
     * The object taken from the arguments; submit() writes the edited fields into it before
     * passing it to bindBankcard.
     */
    private BankcardResult bankcardResult;
    /**
     * Outcome code sent in the UserEvent: 0 when nothing was saved and the card was empty, 3 when
     * nothing was saved over an existing card, 1 after a first save, 2 after updating an existing
     * card.
     */
    private int bankInfoState;
    /**
     * Last state reported by the keyboard listener; it is null until the first callback, and while
     * null onScrollViewTouch lets touches through.
     */
    private SoftHideKeyBoardUtil.KeyboardState keyboardState;
    /**
     * Captured once from the incoming card number and not updated after a save; it decides both
     * the outcome code and the flag passed to bindBankcard.
     */
    private boolean isCardEmpty;
    private BanksPopup banksPopup;
    private List<Bank> bankList;
    private LoadingDialog2 loadingDialog;
    /**
     * Null until a bank is picked or matched by SWIFT code; isFormComplete rejects the form while
     * it is null.
     */
    private Bank selectedBank;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        ((DeeliveApplication) getActivity().getApplication()).getWithdrawComponent().injectBankcardFragment(this);
        // The fragment is handed to the host only when the host implements BackPressListener;
        // handleBackPress() checks the same condition.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        SoftHideKeyBoardUtil.attachTo(this).setKeyboardStateListener(this);
        // Requires a BankcardResult under "withdraw_info" in the arguments, since the next line
        // reads from it without a null check.
        bankcardResult = (BankcardResult) getArguments().getSerializable("withdraw_info");
        isCardEmpty = TextUtils.isEmpty(bankcardResult.getCard_no());
        TextViewUtil.setTextOrEmpty(mFirstName, bankcardResult.getName());
        TextViewUtil.setTextOrEmpty(mLastName, bankcardResult.getSurname());
        // An empty or unlisted SWIFT code yields null, which leaves selectedBank null and the bank
        // label unchanged, so the user must pick a bank before submitting.
        showBank(findBankBySwift(bankcardResult.getSwift()));
        TextViewUtil.setTextOrEmpty(mBankCard, bankcardResult.getCard_no());
        TextViewUtil.setTextOrEmpty(mEmail, bankcardResult.getEmail());
        TextViewUtil.setTextOrEmpty(mIDCard, bankcardResult.getIdcard());
        TextViewUtil.setTextOrEmpty(mUsername, viewModel.getUserId());
        // Area code 1 and phone 5550100 show as "+1-5550100"; this view is display-only and not
        // part of the form check.
        TextViewUtil.setTextOrEmpty(mPhone, "+" + bankcardResult.getAreacode() + "-" + bankcardResult.getPhone());
        mInfoRoot.setOnTouchListener(this::onScrollViewTouch);
        // Observed with the fragment as lifecycle owner, so LiveData stops delivering once the
        // fragment is destroyed.
        viewModel.getBindCardState().observe(this, this::handleDataResource);
        mTitleBar.setOnWidgetClickListener(this);
        loadingDialog = new LoadingDialog2(getContext(), "");
    }

    /**
     * Linear search over the fixed bank list by exact SWIFT code; it returns null for an empty
     * code or when nothing matches.
     */
    private Bank findBankBySwift(String swift) {
        if (TextUtils.isEmpty(swift)) {
            return null;
        }
        for (Bank bank : getBankList()) {
            if (swift.equals(bank.getSwift())) {
                return bank;
            }
        }
        return null;
    }

    /**
     * The submit button stays disabled while loading, so a second request cannot start, and is
     * re-enabled on error or completion. Other statuses are ignored.
     */
    private void handleDataResource(DataResource dataResource) {
        switch (dataResource.getStatus()) {
            case DATA_LOADING:
                loadingDialog.show();
                mSubmit.setEnabled(false);
                break;
            case DATA_ERROR:
                loadingDialog.dismiss();
                mSubmit.setEnabled(true);
                ToastUtil.show("Failure to update", true);
                break;
            case DATA_COMPLETE:
                loadingDialog.dismiss();
                mSubmit.setEnabled(true);
                ToastUtil.show("Success to update", true);
                // Set before returnToHost so the event sent from onDestroyView carries the outcome.
                bankInfoState = isCardEmpty ? 1 : 2;
                returnToHost();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view torn down without a successful save keeps 0 when the card was empty but becomes 3
        // when a card already existed; a completed save has already set 1 or 2.
        if (bankInfoState == 0 && !isCardEmpty) {
            bankInfoState = 3;
        }
        EventBus.getDefault().post(new UserEvent("bank_info_changed", bankInfoState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bankcard, container, false);
        ButterKnife.bind(this, v);
        // Any touch that reaches the root closes the keyboard and is consumed.
        v.setOnTouchListener((view, event) -> hideKeyboardOnTouch(view, event));
        return v;
    }

    /**
     * Requires a non-blank first name, last name, ID card, email and card number, plus a chosen
     * bank; username and phone are not checked.
     */
    private boolean isFormComplete() {
        return !TextUtils.isEmpty(mFirstName.getText().toString().trim())
                && !TextUtils.isEmpty(mLastName.getText().toString().trim())
                && !TextUtils.isEmpty(mIDCard.getText().toString().trim())
                && !TextUtils.isEmpty(mEmail.getText().toString().trim())
                && selectedBank != null
                && !TextUtils.isEmpty(mBankCard.getText().toString().trim());
    }

    @OnClick(R.id.withdraw_bank_name)
    public void selectBank(View view) {
        // The popup is built once and reused for every later click.
        if (banksPopup == null) {
            banksPopup = new BanksPopup(getContext(), getBankList(), this);
        }
        banksPopup.showAsDropDown(view);
    }

    private List<Bank> getBankList() {
        // Built once on first use and shared by the popup and findBankBySwift, so both see the
        // same entries in the same order.
        if (bankList == null) {
            bankList = new ArrayList<>();
            bankList.add(new Bank("BBL (ธ. กรุงเทพ)", "BKKBTHBK"));
            bankList.add(new Bank("KBANK (ธ. กสิกรไทย)", "KASITHBK"));
            bankList.add(new Bank("SCB (ธ. ไทยพาณิชย์)", "SICOTHBK"));
            bankList.add(new Bank("KTB (ธ. กรุงไทย)", "KRTHTHBK"));
            bankList.add(new Bank("BAY (ธ. กรุงศรีอยุธยา)", "AYUDTHBK"));
            bankList.add(new Bank("TMB (ธ.ทหารไทย)", "TMBKTHBK"));
        }
        return bankList;
    }

    @OnClick(R.id.withdraw_submit)
    public void submit() {
        // Checks run in order: completeness first, then email format, then the mode read from the
        // title text.
        if (isFormComplete()) {
            if (ViewUtils.isValidEmail(mEmail.getText().toString())) {
                // In edit mode a valid form only scrolls to the top and locks the fields for
                // review; the request is sent on the next submit, made from check mode.
                if (EDIT_INFO.equals(mTitleBar.getTitle())) {
                    mInfoRoot.scrollTo(0, 0);
                    setEditMode(false);
                } else {
                    // Fields are stored trimmed, while the email was validated on the untrimmed
                    // text.
                    bankcardResult.setCard_no(mBankCard.getText().toString().trim());
                    bankcardResult.setEmail(mEmail.getText().toString().trim());
                    bankcardResult.setIdcard(mIDCard.getText().toString().trim());
                    bankcardResult.setName(mFirstName.getText().toString().trim());
                    bankcardResult.setSurname(mLastName.getText().toString().trim());
                    bankcardResult.setSwift(selectedBank.getSwift());
                    // Progress comes back through getBindCardState(), which handleDataResource
                    // handles.
                    viewModel.bindBankcard(bankcardResult, isCardEmpty);
                }
            } else {
                ToastUtil.show(R.string.invalid_email, true);
            }
        } else {
            ToastUtil.show("Please complete the information", true);
        }

    }

    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        ViewUtils.hideKeyboard(v.getContext(), getView());
        return true;
    }

    /**
     * Consumes the touch only while the keyboard is shown, so the first touch closes it and later
     * touches scroll normally.
     */
    public boolean onScrollViewTouch(View v, MotionEvent event) {
        if (keyboardState == SoftHideKeyBoardUtil.KeyboardState.SHOW) {
            ViewUtils.hideKeyboard(v.getContext(), getView());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            // From edit mode a back press leaves the screen; from check mode it reopens editing
            // instead. The press counts as handled whenever the host is a BackPressListener, even
            // if the title matches neither string.
            if (EDIT_INFO.equals(mTitleBar.getTitle())) {
                returnToHost();
            } else if (CHECK_INFO.equals(mTitleBar.getTitle())) {
                setEditMode(true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Casts the host without an instanceof check, so callers rely on the host being a
     * BackPressListener.
     */
    private void returnToHost() {
        ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
    }

    private void setEditMode(boolean isEdit) {
        // The title is the only record of the mode, and submit() and handleBackPress() read it
        // back.
        mTitleBar.setTitle(isEdit ? EDIT_INFO : CHECK_INFO);
        mFirstName.setEnabled(isEdit);
        mLastName.setEnabled(isEdit);
        mIDCard.setEnabled(isEdit);
        mEmail.setEnabled(isEdit);
        mBankCard.setEnabled(isEdit);
        // Disabling the bank label also stops it from opening the picker during review.
        mBankName.setEnabled(isEdit);
    }

    @Override
    public void onKeyboardStateChanged(SoftHideKeyBoardUtil.KeyboardState state) {
        keyboardState = state;
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onBankSelected(Bank bank) {
        showBank(bank);
    }

    /**
     * Stores the bank even when it is null; the label changes only for a non-null bank.
     */
    private void showBank(Bank bank) {
        selectedBank = bank;
        if (selectedBank == null) {
            return;
        }
        TextViewUtil.setTextOrEmpty(mBankName, bank.getName());
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
