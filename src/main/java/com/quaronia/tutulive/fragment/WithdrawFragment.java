/*
 * Concrete withdrawal screen built on the base class. Once the base reports the data is ready,
 * setupViews shows the info block and the country-specific views. It also fills in the available
 * balance and account details, and starts observing the withdrawal result. Typed amounts are
 * clamped to maxWithdraw as they change. Submit rejects amounts below minWithdraw and otherwise
 * calls viewModel.withdraw. The loading, success and error states then toggle the loader, the
 * submit button and the info or result panels.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.WithdrawResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.UserEvent;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.text.NumberFormat;
import java.util.List;

public class WithdrawFragment extends WithdrawCheckFragment implements TextWatcher,
        View.OnTouchListener, TitleBar.OnBarClickListener {

    @BindView(R.id.withdraw_info_modify)
    TextView mModify;
    @BindView(R.id.withdraw_title)
    TitleBar mTitleBar;
    @BindString(R.string.exchange_rewards)
    String WITHDRAW;

    /**
     * Shown only when countryType is 0.
     */
    @BindViews({R.id.withdraw_name_root, R.id.withdraw_bank_name, R.id.withdraw_bank_edit_root,
            R.id.withdraw_thb_tax_tip})
    List<View> mThailandInfoViews;

    /**
     * Shown only when countryType is 1.
     */
    @BindViews({R.id.withdraw_phone, R.id.withdraw_phone_show, R.id.withdraw_khr_tax_index,
            R.id.withdraw_khr_tax_tip, R.id.withdraw_khr_tax_tip_2, R.id.withdraw_khr_tax_tip_3,
            R.id.withdraw_khr_tax_web, R.id.withdraw_khr_wing_tip})
    List<View> mCambodiaInfoViews;

    @BindView(R.id.withdraw_info)
    LinearLayout mInfoRoot;
    @BindView(R.id.withdraw_first_name)
    TextView mFirstName;
    @BindView(R.id.withdraw_last_name)
    TextView mLastName;
    @BindView(R.id.withdraw_account)
    TextView mBandNo;
    @BindView(R.id.withdraw_available)
    TextView mAvailable;
    @BindView(R.id.apply_num)
    EditText mApplyNum;
    @BindView(R.id.withdraw_phone_show)
    TextView mPhone;
    @BindView(R.id.withdraw_submit)
    Button mSubmit;
    @BindView(R.id.withdraw_result)
    LinearLayout mResultRoot;
    @BindView(R.id.withdraw_success_desc)
    TextView mDescText;
    @BindView(R.id.withdraw_khr_tax_web)
    TextView mKhrWeb;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_withdraw, container, false);
        ButterKnife.bind(this, root);
        root.setOnTouchListener(this);
        return root;
    }

    /**
     * May run more than once, because the base also calls it for bank_info_changed with state 1.
     */
    @Override
    void setupViews() {
        mInfoRoot.setVisibility(View.VISIBLE);
        mTitleBar.setOnWidgetClickListener(this);
        mApplyNum.addTextChangedListener(this);

        // Stays empty when countryType is neither 0 nor 1, leaving the cash amount without a
        // currency suffix.
        String symbol = "";

        switch (countryType) {
            case 0:
                symbol = getString(R.string.thb);
                ButterKnife.apply(mThailandInfoViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
                break;
            case 1:
                symbol = getString(R.string.khr);
                ButterKnife.apply(mCambodiaInfoViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
                hideKhrWebUnderline();
                break;
        }

        // The balance is grouped in the default locale's format; for example, 12345 fish balls
        // shows as "12,345" followed by the fish-balls text in an English locale. Any type other
        // than 1 or 2 closes the screen before the account details are shown or the withdrawal
        // state is observed.
        switch (withdrawType) {
            case 1:
                TextViewUtil.setTextOrEmpty(mAvailable, NumberFormat.getInstance().format(fishBall)
                        + getString(R.string.fish_balls));
                TextViewUtil.setTextFromRes(mDescText, R.string.withdraw_coins_success_desc);
                break;
            case 2:
                TextViewUtil.setTextOrEmpty(mAvailable, NumberFormat.getInstance().format(cashNum) +
                        symbol);
                TextViewUtil.setTextFromRes(mDescText, R.string.withdraw_cash_success_desc);
                break;
            default:
                handleBackPress();
                return;
        }
        showAccountInfo();
        viewModel.getWithdrawState().observe(this, this::onWithdrawResource);
    }

    /**
     * Requires the view's text to be a SpannableString, or the cast throws. The span covers the
     * whole text and switches the underline off when it draws.
     */
    private void hideKhrWebUnderline() {
        SpannableString spannableString = (SpannableString) mKhrWeb.getText();
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0, mKhrWeb.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Thailand shows the holder's names and the masked card number. Otherwise it shows the phone;
     * for example, area code "855" and phone "12345678" give "+855 12345678".
     */
    private void showAccountInfo() {
        if (countryType == 0) {
            TextViewUtil.setTextOrEmpty(mFirstName, bankcard.getName());
            TextViewUtil.setTextOrEmpty(mLastName, bankcard.getSurname());
            TextViewUtil.setTextOrEmpty(mBandNo, maskCardNo(bankcard.getCard_no()));
        } else {
            TextViewUtil.setTextOrEmpty(mPhone, "+" + bankcard.getAreacode() + " " + bankcard
                    .getPhone());
        }
    }

    /**
     * Keeps the first and last four characters and stars the rest. For example, "1234567890123456"
     * has 8 hidden characters and becomes "1234********3456". Numbers of 8 characters or fewer are
     * returned unchanged.
     */
    private String maskCardNo(String cardNo) {
        int size = cardNo.length() - 8;
        if (size <= 0) {
            return cardNo;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(cardNo.substring(0, 4));
        for (int i = 0; i < size; i++) {
            sb.append("*");
        }
        sb.append(cardNo.substring(cardNo.length() - 4, cardNo.length()));

        return sb.toString();
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Replacing the text with maxWithdraw triggers this callback again with a value equal to the
     * maximum, so the clamp does not loop. The cursor is then moved to the end of the text.
     */
    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }

        int curCount = Integer.valueOf(charSequence.toString());
        if (curCount > maxWithdraw) {
            String max = String.valueOf(maxWithdraw);
            mApplyNum.setText(max);
            mApplyNum.setSelection(max.length());
        }
    }

    @Override public void afterTextChanged(Editable editable) {

    }

    /**
     * Hides the keyboard on any touch that reaches the root, and consumes it.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        ViewUtils.hideKeyboard(v.getContext(), getView());
        return true;
    }

    @Override public void onBackClick() {
        handleBackPress();
    }

    @OnClick(R.id.withdraw_back)
    public void back() {
        handleBackPress();
    }

    @OnClick(R.id.withdraw_submit)
    public void submit() {
        String input = mApplyNum.getText().toString();
        // 未输入金额时按低于最低金额处理
        int withdraw_num = TextUtils.isEmpty(input) ? -1 : Integer.valueOf(input);
        if (withdraw_num < minWithdraw) {
            ToastUtil.show(TextViewUtil.getFormattedString(R.string.withdraw_cash_forbidden, minWithdraw), true);
            return;
        }
        viewModel.withdraw(withdrawType, withdraw_num, withdraw_num, countryType);
    }

    @OnClick(R.id.withdraw_info_modify)
    public void modify() {
        gotoSafetyCheck();
    }

    /**
     * The submit button is disabled while loading, re-enabled only on error, and stays disabled
     * after success, when the info panel is swapped for the result panel. The coin balance is
     * updated only when the result carries a login id.
     */
    public void onWithdrawResource(DataResource<WithdrawResult> resource) {
        switch (resource.getStatus()) {
            case DATA_LOADING:
                loader.show();
                mSubmit.setEnabled(false);
                break;
            case DATA_COMPLETE:
                loader.dismiss();

                WithdrawResult result = resource.getData();

                ToastUtil.show("Success to withdraw cash", true);
                if (!TextUtils.isEmpty(result.getLoginid())) {
                    viewModel.setCoinBalance(result.getCoins());
                }

                mInfoRoot.setVisibility(View.GONE);
                mResultRoot.setVisibility(View.VISIBLE);
                break;
            case DATA_ERROR:
                loader.dismiss();
                mSubmit.setEnabled(true);
                break;
        }
    }

    /**
     * The base handles states 0 and 1 first. Here, any state other than 0 or 3 refreshes the
     * account details; for example, state 2 only refreshes them, while state 1 rebuilds the views
     * and then refreshes again.
     */
    @Override
    public void handleEditEvent(UserEvent event) {
        super.handleEditEvent(event);

        switch (event.getName()) {
            case "bank_info_changed":
                int state = (int) event.getData();
                if (state != 0 && state != 3) {
                    showAccountInfo();
                }
                break;
        }
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
