/*
 * Binds an email address to the signed-in account in two requests. sendCode() checks the address
 * and asks UserApi to send a verification code; on success it starts a 120-second countdown that
 * keeps the send button disabled. submit() checks the code and, when the password box is shown,
 * requires a password of at least six characters; bindMail() then sends the address, code and
 * hashed password through OtherApiClient. A successful bind leaves the screen through the host and
 * posts a bind_email_success BindEvent with the returned email. Both requests use the access token
 * and login id from AccountManager's UserInfo.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.BindSendResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.BindEvent;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindMailFragment extends BackPressFragment implements
        TitleBar.OnBarClickListener {
    /**
     * The three input fields without the send or submit buttons; they are disabled while a code is
     * being requested.
     */
    @BindViews({R.id.forget_mail_edit, R.id.reset_verify_edit, R.id.new_password_edit})
    List<View> mEditViews;
    @BindView(R.id.forget_mail_edit)
    EditText mMail;
    @BindView(R.id.new_password_edit)
    EditText mPassword;
    @BindView(R.id.mail_password_root)
    RelativeLayout mPwdRoot;
    @BindView(R.id.send)
    TextView mSend;
    @BindView(R.id.reset_send)
    Button mSubmit;
    @BindView(R.id.bind_mail_title)
    TitleBar mTitleBar;
    @BindView(R.id.reset_verify_edit)
    EditText mVerify;
    /**
     * The inputs plus the submit button; they are disabled while the bind request runs.
     */
    @BindViews({R.id.forget_mail_edit, R.id.reset_verify_edit, R.id.new_password_edit,
            R.id.reset_send})
    List<View> mViews;
    @BindString(R.string.loading_data)
    String LOADING;
    @BindString(R.string.send)
    String SEND;
    @BindString(R.string.password_hint)
    String HINT;
    @BindString(R.string.done)
    String DONE;
    /**
     * Created in init(); it counts down from 120 s in 1 s steps and re-enables the send button
     * when it finishes.
     */
    private CountdownTimer countDownTimer;
    /**
     * Address recorded by the last validateMail call; submit() binds this value instead of
     * re-reading the field.
     */
    private String mailInput;
    private LoadingDialog2 loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bind_mail, container, false);
        ButterKnife.bind(this, v);
        v.setOnTouchListener(this::onRootTouch);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * countDownTimer is created in init() from onActivityCreated(), so onActivityCreated() must have run before this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownTimer.cancel();
    }

    private void init() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mPassword.setHint(HINT);
        // The password box is shown unless the arguments set show_pwd_box to false; an absent key
        // means visible.
        mPwdRoot.setVisibility(getArguments().getBoolean("show_pwd_box", true) ? View.VISIBLE : View.GONE);
        TextViewUtil.setTextOrEmpty(mSubmit, DONE);
        mTitleBar.setOnWidgetClickListener(this);
        loadingDialog = new LoadingDialog2(getContext(), LOADING);
        countDownTimer = new CountdownTimer(120000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished, long interval) {
                // Shows whole seconds left: 119500 ms remaining displays 119.
                TextViewUtil.setTextOrEmpty(mSend, String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                TextViewUtil.setTextOrEmpty(mSend, SEND);
                mSend.setEnabled(true);
            }
        };
    }

    @OnClick(R.id.send)
    public void sendCode() {
        if (!validateMail()) {
            return;
        }
        // Only the inputs are re-enabled when the request ends; on success the send button stays
        // off until the countdown's onFinish.
        ButterKnife.apply(mEditViews, ViewUtils.ENABLED_SETTER, false);
        mSend.setEnabled(false);
        loadingDialog.show();
        String mail = mMail.getText().toString();
        UserInfo bean = AccountManager.getInstance().getUserInfo();
        UserApi.getInstance().bindSend(bean.getAccessToken(), bean.getLoginId(), "2",
                mail, "", "", new NetSubscriber<BindSendResult>(
                        ErrorHandlerFactory.createServerErrorHandler()) {
                    @Override
                    public void handleResult(BindSendResult result) {
                        ButterKnife.apply(mEditViews, ViewUtils.ENABLED_SETTER, true);
                        loadingDialog.dismiss();
                        countDownTimer.start();
                        ToastUtil.show(R.string.send_successfully, true);
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback cb) {
                        ButterKnife.apply(mEditViews, ViewUtils.ENABLED_SETTER, true);
                        mSend.setEnabled(true);
                        loadingDialog.dismiss();
                        // The generic failure toast appears only when checkCode returns false for
                        // the error code.
                        if (!cb.checkCode(e.getErrorCode())) {
                            ToastUtil.show(R.string.send_failed, true);
                        }
                    }
                });
    }

    private boolean validateMail() {
        // Records the field text in mailInput before the format check, then shows a toast and
        // returns false if the check fails.
        mailInput = mMail.getText().toString();
        if (!ViewUtils.isValidEmail(mailInput)) {
            ToastUtil.show(R.string.invalid_email, true);
            return false;
        }
        return true;
    }

    @OnClick(R.id.reset_send)
    public void submit() {
        // Only the presence of the code is checked here, not its format.
        if (TextUtils.isEmpty(mVerify.getText().toString())) {
            ToastUtil.show(R.string.invalid_verify_code, true);
            return;
        }
        String pwd = mPassword.getText().toString();
        // The length rule applies only while the password box is visible: "abc12" is rejected with
        // the box shown, and any value passes with it hidden.
        if ((mPwdRoot.getVisibility() != View.GONE) &&
                (TextUtils.isEmpty(pwd) || (pwd.length() < 6))) {
            ToastUtil.show(R.string.invalid_password, true);
            return;
        }
        // An empty password is sent as an empty string; any other password is hashed first.
        if (!TextUtils.isEmpty(pwd)) {
            pwd = PasswordHasher.hash(pwd);
        }
        // Falls back to the current field text when no code was requested, so a null address is
        // never sent.
        if (TextUtils.isEmpty(mailInput)) {
            mailInput = mMail.getText().toString();
        }
        bindMail(mailInput, pwd);
    }

    private void bindMail(String mail, String pwd) {
        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
        loadingDialog.show();
        UserInfo bean = AccountManager.getInstance().getUserInfo();
        OtherApiClient.getInstance().bindAccount(bean.getAccessToken(), bean.getLoginId(),
                "5", "", "", mVerify.getText().toString(), pwd, "", mail, new NetSubscriber<AccountResult>(
                        ErrorHandlerFactory.createVerifyErrorHandler()) {

                    @Override
                    public void handleResult(AccountResult result) {
                        loadingDialog.dismiss();
                        ToastUtil.show(R.string.bind_successfully, true);
                        // Leaves the screen through the host first, then posts the event carrying
                        // the email the server returned.
                        BindMailFragment.this.handleBackPress();
                        EventBus.getDefault().post(new BindEvent("bind_email_success", result.getEmail()));
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback cb) {
                        loadingDialog.dismiss();
                        // The views are re-enabled only on failure; on success the fragment is
                        // leaving.
                        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                        if(!cb.checkCode(e.getErrorCode())){
                            ToastUtil.show(R.string.bind_failed, true);
                        }
                    }
                });
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    /**
     * Closes the keyboard for any touch that reaches the root, and consumes the touch.
     */
    public boolean onRootTouch(final View v, final MotionEvent event) {
        ViewUtils.hideKeyboard(v.getContext(), v);
        return true;
    }

    @Override
    public boolean handleBackPress() {
        // Handled only when the host is a BackPressListener; the host receives the back state from
        // ViewUtils.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
