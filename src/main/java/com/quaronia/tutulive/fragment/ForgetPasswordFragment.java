/*
 * Resets a forgotten password either by email or by phone, and the "login_phone" argument picks
 * the mode. initViews inflates only the ViewStub for that mode and binds its views by hand, so the
 * widgets of the other mode stay null. It then sets up a resend countdown of 180 s for mail or 120
 * s for phone and observes the view model's send-result and auth-status streams. Clicks validate
 * the input and hash the password before calling the view model. Those streams then drive the
 * loading dialog, the enabled state of the inputs and the countdown. EventBus is registered from
 * onCreateView to onDestroyView so that country choices made on PhoneCountryFragment arrive in
 * handleNaviEvent.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dlwidget.entity.CountryData;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.LoginViewModel;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordFragment extends BackPressFragment implements TextWatcher,
        View.OnTouchListener, TitleBar.OnBarClickListener {
    @BindString(R.string.invalid_email)
    String INVALID_MAIL;
    @BindString(R.string.loading_data)
    String LOADING;
    @BindString(R.string.invalid_password)
    String INVALID_PASSWORD;
    @BindString(R.string.send)
    String SEND;
    TitleBar titleBar;

    /***
     * 电话相关绑定控件
     */
    EditText countryCodeEdit;
    /**
     * Set only by bindPhoneViews, so these are null in mail mode; setInputsEnabled branches on
     * loginByPhone before touching them.
     */
    EditText phoneNumEdit;
    EditText verifyCodeEdit;
    EditText phonePwdEdit;
    Button phoneResetButton;

    LoadingDialog2 loadingDialog;
    LoginViewModel loginViewModel;
    /**
     * Written by checkMailValid when a code is sent and reused by onResetMailClick so the reset
     * targets that address.
     */
    private String mailAddress;
    /**
     * Changed both by setCountry and by user edits through afterTextChanged, and sent with the
     * reset-code request.
     */
    private String countryCode;
    /**
     * One timer per mode; it also counts down the send button, and onDestroyView cancels it.
     */
    private CountdownTimer countDownTimer;
    private boolean loginByPhone;
    /**
     * Assigned only in phone mode; afterTextChanged reads it, and the watcher that calls
     * afterTextChanged is added only in phone mode.
     */
    private CountryData countryData;
    TextView codeSendView;
    /***
     * 邮箱控件绑定
     */
    EditText mailEdit;
    /**
     * Set only by bindMailViews, so these are null in phone mode.
     */
    EditText verifyEdit;
    EditText newPasswordEdit;
    TextView sendMailView;
    Button resetMailButton;
    View regionChooseView;
    TextView countryNameView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        // Touches that reach the root view hide the keyboard (see onTouch).
        view.setOnTouchListener(this);
        // Paired with the unregister call in onDestroyView(). Without it handleNaviEvent never receives
        // country selections.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Needs getView() and the arguments bundle, so it must run after onCreateView; it is called
     * from onActivityCreated.
     */
    private void initViews() {
        Bundle bundle = getArguments();
        loginByPhone = bundle.getBoolean("login_phone");
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        if (!loginByPhone) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.forget_mail_stub);
            View child = stub.inflate();
            bindMailViews(child);
            // Ticks every 1000 ms for 180000 ms, and the label shows whole seconds left; for
            // example 179500 ms left gives 179/1000 rounding down to "179".
            countDownTimer = new CountdownTimer(180000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished, long totals) {
                    TextViewUtil.setTextOrEmpty(sendMailView, String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    TextViewUtil.setTextOrEmpty(sendMailView, SEND);
                    sendMailView.setEnabled(true);
                }
            };
            // Both streams are observed with this fragment as owner, so updates stop with its
            // lifecycle.
            loginViewModel.getSendResult().observe(this, resource -> handleSendMailState(resource));
            loginViewModel.getAuthStatus().observe(this, resource -> handleResetMailState(resource));
            sendMailView.setOnClickListener(view -> onSendMailClick(view));
            resetMailButton.setOnClickListener(view -> onResetMailClick(view));
        } else {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.forget_phone_stub);
            View phoneChild = stub.inflate();
            bindPhoneViews(phoneChild);
            TextViewUtil.setTextOrEmpty(phoneNumEdit, bundle.getString("phone_num"));
            // 手机设备的国家代码初始化
            String deviceCountryCode = DLDevice.DeviceHelper.getCountryIso(getContext());
            countryData = CountryData.instance();
            // setCountry can write into countryCodeEdit, whose watcher was already added in
            // bindPhoneViews and reads countryData, so countryData must be assigned first.
            setCountry(countryData.getCode(deviceCountryCode),
                    countryData.getCountryName(deviceCountryCode));
            // Same scheme as the mail timer but for 120000 ms; for example 61000 ms left shows
            // "61".
            countDownTimer = new CountdownTimer(120000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished, long totals) {
                    TextViewUtil.setTextOrEmpty(codeSendView, String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    TextViewUtil.setTextOrEmpty(codeSendView, SEND);
                    codeSendView.setEnabled(true);
                }
            };
            regionChooseView.setOnClickListener(view -> onRegionClick(view));
            codeSendView.setOnClickListener(view -> onSendCodeClick(view));
            phoneResetButton.setOnClickListener(view -> onResetPhoneClick(view));
            loginViewModel.getSendResult().observe(this, resource -> handleSendPhoneState(resource));
            loginViewModel.getAuthStatus().observe(this, resource -> handleResetPhoneState(resource));
        }
        titleBar = (TitleBar) getView().findViewById(R.id.forget_title);
        titleBar.setOnWidgetClickListener(this);
        loadingDialog = new LoadingDialog2(getContext(), LOADING);
        // Registers this fragment with the activity so back presses reach handleBackPress.
        if (getActivity() instanceof BackPressListener)
            ((BackPressListener) getActivity()).onBackPress(this);
    }

    /**
     * 处理手机重置状态
     */
    private void handleResetPhoneState(DataResource resource) {
        // On success the inputs stay disabled because handleBackPress leaves the screen; only an
        // error turns them back on.
        switch (resource.getStatus()) {
            case DATA_LOADING:
                loadingDialog.show();
                setInputsEnabled(false);
                break;
            case DATA_COMPLETE:
                loadingDialog.dismiss();
                ToastUtil.show(R.string.reset_success, true);
                handleBackPress();
                break;
            case DATA_ERROR:
                loadingDialog.dismiss();
                setInputsEnabled(true);
                break;
        }
    }

    /**
     * 处理手机验证码状态
     */
    private void handleSendPhoneState(DataResource resource) {
        // After a successful send codeSendView stays disabled, and only the countdown's onFinish
        // turns it back on; an error turns it back on at once.
        switch (resource.getStatus()) {
            case DATA_LOADING:
                setInputsEnabled(false);
                codeSendView.setEnabled(false);
                loadingDialog.show();
                break;
            case DATA_COMPLETE:
                loadingDialog.dismiss();
                setInputsEnabled(true);
                countDownTimer.start();
                ToastUtil.show(R.string.send_successfully, true);
                break;
            case DATA_ERROR:
                loadingDialog.dismiss();
                codeSendView.setEnabled(true);
                setInputsEnabled(true);
                break;
        }
    }

    /**
     * 邮箱重置密码结果
     */
    private void handleResetMailState(DataResource resource) {
        // Same pattern as the phone reset: success shows a toast and leaves through
        // handleBackPress, and an error only re-enables the fields.
        switch (resource.getStatus()) {
            case DATA_LOADING:
                setInputsEnabled(false);
                loadingDialog.show();
                break;
            case DATA_COMPLETE:
                ToastUtil.show(R.string.reset_success, true);
                loadingDialog.dismiss();
                handleBackPress();
                break;
            case DATA_ERROR:
                setInputsEnabled(true);
                loadingDialog.dismiss();
                break;
        }
    }

    /**
     * 发送验证码结果处理
     */
    private void handleSendMailState(DataResource resource) {
        // Mirrors handleSendPhoneState for mail; sendMailView stays disabled until the countdown
        // finishes.
        switch (resource.getStatus()) {
            case DATA_LOADING:
                sendMailView.setEnabled(false);
                setInputsEnabled(false);
                loadingDialog.show();
                break;
            case DATA_ERROR:
                setInputsEnabled(true);
                sendMailView.setEnabled(true);
                loadingDialog.dismiss();
                break;
            case DATA_COMPLETE:
                setInputsEnabled(true);
                loadingDialog.dismiss();
                countDownTimer.start();
                ToastUtil.show(R.string.send_successfully, true);
                break;
        }
    }

    /**
     * 邮箱重置密码
     */
    private void onResetMailClick(View view) {
        // checkResetInput rejects an empty code or a password shorter than 6 characters and shows
        // a toast before returning false.
        if (!checkResetInput(verifyEdit.getText().toString(), newPasswordEdit.getText().toString())) {
            return;
        }
        String code = verifyEdit.getText().toString();
        // Only the hashed password is passed on; the plain text never reaches the view model.
        String encode = PasswordHasher.hash(newPasswordEdit.getText().toString());
        // mailAddress is empty when no code was sent in this view, and in that case the edit's
        // current text is used.
        if (TextUtils.isEmpty(mailAddress)) {
            mailAddress = mailEdit.getText().toString();
        }
        loginViewModel.changePassword(code, mailAddress, encode);
    }

    private void onSendMailClick(View view) {
        if (!checkMailValid()) {
            return;
        }
        String mailAddress = mailEdit.getText().toString();
        // checkMailValid has already stored this address in the field that onResetMailClick later
        // reuses.
        loginViewModel.sendVerifyEmail(mailAddress);
    }

    private void bindMailViews(View mail) {
        mailEdit = (EditText) mail.findViewById(R.id.forget_mail_edit);
        verifyEdit = (EditText) mail.findViewById(R.id.reset_verify_edit);
        newPasswordEdit = (EditText) mail.findViewById(R.id.new_password_edit);
        sendMailView = (TextView) mail.findViewById(R.id.send);
        resetMailButton = (Button) mail.findViewById(R.id.reset_send);
    }

    /**
     * 找回密码绑定
     *
     * @param phone 找回密码页面
     */
    private void bindPhoneViews(View phone) {
        regionChooseView = phone.findViewById(R.id.region_choose);
        countryNameView = (TextView) phone.findViewById(R.id.country);
        codeSendView = (TextView) phone.findViewById(R.id.code_send);
        countryCodeEdit = (EditText) phone.findViewById(R.id.country_code);
        phoneNumEdit = (EditText) phone.findViewById(R.id.phone_num_edit);
        verifyCodeEdit = (EditText) phone.findViewById(R.id.verify_code_edit);
        phonePwdEdit = (EditText) phone.findViewById(R.id.phone_pwd_edit);
        phoneResetButton = (Button) phone.findViewById(R.id.reset_send);
        // Only the country code box is watched; typing a code updates the country name through
        // afterTextChanged.
        countryCodeEdit.addTextChangedListener(this);
    }

    /**
     * 手机号重置密码
     */
    private void onResetPhoneClick(View view) {
        // The phone number is passed as typed, without the "+code" stripping that onSendCodeClick
        // applies.
        String verifyCode = verifyCodeEdit.getText().toString();
        String phoneNum = phoneNumEdit.getText().toString();
        String password = phonePwdEdit.getText().toString();
        if (!checkResetInput(verifyCode, password)) {
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(R.string.verify_code_empty, true);
            return;
        }
        //加密
        password = PasswordHasher.hash(password);
        loginViewModel.resetPassword(phoneNum, verifyCode, password);
    }

    /**
     * 向手机号发送密码重置验证码
     */
    private void onSendCodeClick(View view) {
        if (TextUtils.isEmpty(phoneNumEdit.getText().toString())) {
            ToastUtil.show(R.string.phone_num_empty, true);
            return;
        }
        String num = phoneNumEdit.getText().toString();
        // Removes every "+code" occurrence from the number; for example code "86" turns "+861234"
        // into "1234".
        String format = "+" + countryCode;
        if (num.contains(format)) {
            num = num.replace(format, "");
        }
        String deviceId = DLDevice.DeviceHelper.getDeviceId(getContext());
        loginViewModel.sendPasswordResetCode(num, countryCode, deviceId);
    }

    /**
     * Asks the host to switch to PhoneCountryFragment; the chosen country comes back as a
     * NavigationEvent handled by handleNaviEvent.
     */
    private void onRegionClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", PhoneCountryFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    /**
     * 输入框启用状态
     *
     * @param enable 是否启用
     */
    private void setInputsEnabled(boolean enable) {
        // Toggles only the inputs of the active mode, since the widgets of the other mode were
        // never bound.
        if (loginByPhone) {
            regionChooseView.setEnabled(enable);
            verifyCodeEdit.setEnabled(enable);
            phonePwdEdit.setEnabled(enable);
        } else {
            mailEdit.setEnabled(enable);
            verifyEdit.setEnabled(enable);
            newPasswordEdit.setEnabled(enable);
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

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ViewUtils.hideKeyboard(getContext(), getView());
        return true;
    }

    /**
     * 检查邮箱地址是否有效
     */
    private boolean checkMailValid() {
        // Has a side effect: the address is stored in the field even when it turns out to be
        // invalid.
        mailAddress = mailEdit.getText().toString();
        if (!ViewUtils.isValidEmail(mailAddress)) {
            ToastUtil.show(INVALID_MAIL, true);
            return false;
        }
        return true;
    }

    private boolean checkResetInput(String verifyCode, String password) {
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(R.string.invalid_verify_code, true);
            return false;
        }
        return checkPassword(password);
    }

    /**
     * 检查密码
     */
    private boolean checkPassword(String password) {
        // A password needs at least 6 characters; for example "abc12" is rejected and "abc123"
        // passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.show(INVALID_PASSWORD, true);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Unregisters to match onCreateView and cancels the timer so no further ticks write into
        // the destroyed views.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    /**
     * 选择国家事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNaviEvent(NavigationEvent event) {
        // Runs on the main thread. which starts at 65535 as "no match", the hash case only narrows
        // the choice, and equals confirms the name; only "navi_change_city" reaches
        // onCountrySelected, with the data cast to PhoneCountry.
        String name = event.getName();
        char which = 65535;
        switch (name.hashCode()) {
            case 1628478849:
                if (name.equals("navi_change_city")) {
                    which = 0;
                }
                break;
        }
        switch (which) {
            case 0:
                onCountrySelected((PhoneCountry) event.getData());
                break;
        }
    }

    /**
     * 设置国家信息
     *
     * @param city 国家
     */
    private void onCountrySelected(PhoneCountry city) {
        // The PhoneCountry's city value is used as the displayed country name.
        setCountry(city.getCode(), city.getCity());
    }

    /**
     * 界面上设置国家
     */
    private void setCountry(String code, String countryName) {
        // An empty code leaves the code box unchanged but still sets the name; otherwise the
        // cursor moves to the end of the code.
        countryCode = code;
        if (!TextUtils.isEmpty(countryCode)) {
            TextViewUtil.setTextOrEmpty(countryCodeEdit, countryCode);
            countryCodeEdit.setSelection(countryCode.length());
        }

        TextViewUtil.setTextOrEmpty(countryNameView, countryName);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit resolves the typed code to a country name, and the name is shown even if
        // empty; a found name moves focus to the phone number.
        countryCode = editable.toString();
        String name = countryData.getCountryNameByCode(countryCode);
        countryNameView.setText(name);
        if (!TextUtils.isEmpty(name)) {
            phoneNumEdit.requestFocus();
        }
    }

}
