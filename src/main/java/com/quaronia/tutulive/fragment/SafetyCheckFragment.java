/*
 * Runs a one-time code check for either an email address or, when no email argument is given, the
 * current user's phone. On creation it reads the email and phone_num arguments, gets the
 * activity-scoped VerifyViewModel, observes its send-code and verify states, and sends the first
 * code immediately. Each state change toggles the code field, the submit button and the loading
 * dialog; a successful send starts a 120-second countdown on the send button. A successful
 * verification sets verified and goes through the back-press path, and onDestroyView writes
 * verified into the view model through setCheckState.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.VerifyViewModel;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;

public class SafetyCheckFragment extends BackPressFragment implements View.OnTouchListener, TitleBar.OnBarClickListener {

    @BindView(R.id.confirm_title)
    TitleBar mTitleBar;
    @BindView(R.id.code_send)
    TextView mSend;
    @BindView(R.id.confirm_tip)
    TextView mConfirmTip;
    @BindView(R.id.confirm_edit)
    EditText mConfirmEdit;
    /**
     * Holds only the code field and the submit button; the send button is toggled separately
     * because the countdown also controls its enabled state.
     */
    @BindViews({R.id.confirm_edit, R.id.confirm_submit})
    List<View> mViews;

    @BindString(R.string.confirm_email_tip)
    String EMAIL_TIP;
    @BindString(R.string.verify_phone_tip)
    String PHONE_TIP;

    private LoadingDialog2 loader;
    private VerifyViewModel verifyViewModel;
    private String email;
    private String phone;
    private CountdownTimer countDownTimer;
    /**
     * Stays false unless a verification completes; it is the value onDestroyView stores.
     */
    private boolean verified;

    /**
     * Returns true only when getActivity() implements BackPressListener, which is then told about this
     * fragment.
     */
    @Override
    public boolean handleBackPress() {
        if(getActivity() instanceof BackPressListener ) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safety_check, container, false);
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        // Arguments must be set. When email is absent, phone_num drives the tip text and the code
        // requests go to the current user.
        email = getArguments().getString("email");
        phone = getArguments().getString("phone_num");

        loader = new LoadingDialog2(getContext());
        // The ViewModel is scoped to the activity, so the same instance and its states outlive
        // this fragment's view and are shared with other fragments in that activity.
        verifyViewModel = ViewModelProviders.of(getActivity()).get(VerifyViewModel.class);
        // A 120000 ms timer with a 1000 ms period makes the send button count down in seconds; for
        // example, 45300 ms left shows 45, and onFinish re-enables the button and restores its
        // label.
        countDownTimer = new CountdownTimer(120000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished, long mPeriod) {
                TextViewUtil.setTextOrEmpty(mSend, String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                mSend.setEnabled(true);
                mSend.setText(R.string.send);
            }
        };
        mTitleBar.setOnWidgetClickListener(this);
        mConfirmTip.setText(buildTipText());
        // The observers are tied to this fragment's lifecycle, so they stop receiving updates once
        // it is destroyed.
        verifyViewModel.getSendCodeState().observe(this, resource -> {
            onSendCodeResult(resource);
        });
        verifyViewModel.getVerifyState().observe(this, resource -> {
            onVerifyResult(resource);
        });
        // The first code is sent only after both observers are registered, so its loading state
        // reaches onSendCodeResult.
        sendCode();
        // An empty or missing email selects the SMS title.
        mTitleBar.setTitle(getString(TextUtils.isEmpty(email) ? R.string.sms_verification : R.string.confirm_email));
    }

    @Override
    public void onDestroyView() {
        // This runs on every view teardown, including after a success, and happens before the
        // timer is cancelled and before super.
        verifyViewModel.setCheckState(verified);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void onVerifyResult(DataResource resource) {
        if (resource == null) {
            return;
        }
        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                loader.dismiss();
                ToastUtil.show("Verification success", true);
                // Set before handleBackPress so that the check state stored in onDestroyView is true.
                verified = true;
                handleBackPress();
                break;
            case DATA_LOADING:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
                loader.show();
                break;
            case DATA_ERROR:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                loader.dismiss();
                break;
        }
    }

    private void onSendCodeResult(DataResource resource) {
        if (resource == null) {
            return;
        }
        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                countDownTimer.start();
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                loader.dismiss();
                ToastUtil.show(R.string.send_successfully, true);
                break;
            case DATA_LOADING:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
                // mSend is disabled while sending. On success it is not re-enabled here; the
                // countdown's onFinish does that 120 s later.
                mSend.setEnabled(false);
                loader.show();
                break;
            case DATA_ERROR:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                // An error re-enables the send button at once so the user can retry.
                mSend.setEnabled(true);
                loader.dismiss();
                break;
        }
    }

    @OnClick(R.id.code_send)
    public void sendCode() {
        if (!TextUtils.isEmpty(email)) {
            verifyViewModel.sendCode(email);
        } else {
            verifyViewModel.sendCurrentUserCode();
        }
    }

    private SpannableString buildTipText() {
        if (!TextUtils.isEmpty(email)) {
            SpannableString html = new SpannableString(EMAIL_TIP + email);
            // Only the address is coloured and bolded, from EMAIL_TIP.length() to its end; for
            // example, a 20-character tip and a 13-character address give a span from 20 to 33.
            html.setSpan(new ForegroundColorSpan(Color.parseColor("#cc1177")), EMAIL_TIP.length(), EMAIL_TIP.length() + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            html.setSpan(new StyleSpan(Typeface.BOLD), EMAIL_TIP.length(), EMAIL_TIP.length() + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return html;
        }
        // All but the last four characters are masked, so 5551234567 becomes ****4567; phone needs
        // at least four characters or substring throws.
        String phoneEmail = "****" + phone.substring(phone.length() - 4, phone.length());
        // PHONE_TIP is used as a format string that takes the masked number as its one argument.
        String tipText = String.format(PHONE_TIP, phoneEmail);
        SpannableString html = new SpannableString(tipText);
        // indexOf locates the first occurrence of the masked number in the formatted text, and
        // only that range is coloured.
        html.setSpan(new ForegroundColorSpan(Color.parseColor("#cc1177")), tipText.indexOf(phoneEmail), tipText.indexOf(phoneEmail) + phoneEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return html;
    }

    @OnClick(R.id.confirm_submit)
    public void submit() {
        String code = mConfirmEdit.getText().toString();
        // Empty input is ignored and no verify request is sent.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!TextUtils.isEmpty(email)) {
            verifyViewModel.verifyCode(email, code);
        } else {
            verifyViewModel.verifyCurrentUserCode(code);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the root view hides the keyboard; returning true consumes the event.
        ViewUtils.hideKeyboard(getContext(), getView());
        return true;
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
