/*
 * Phone login and sign-up page backed by LoginViewModel. A RadioGroup switches the form between
 * the two modes. submit() picks the request by comparing the submit button's text with the bound
 * LOGIN and SIGN_UP strings that were set during that switch. The countryCode field is fed by
 * three sources: the device's country ISO, edits to the code field, and the country chosen in
 * PhoneCountryFragment, which arrives as a NavigationEvent. Results come back through two LiveData
 * observers. Send-code results drive a 120-second resend countdown. Login results lock the form,
 * then either unlock it or finish the activity with RESULT_OK.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dlwidget.entity.CountryData;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.LoginViewModel;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 *         手机号登录/注册页
 */

public class PhoneLoginFragment extends BackPressFragment implements TextWatcher, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, TitleBar.OnBarClickListener{

    @BindView(R.id.login_phone_title)
    TitleBar mTitle;
    @BindView(R.id.phone_tab_root)
    RadioGroup mTabs;
    @BindView(R.id.region_choose)
    View mRegionRoot;
    @BindView(R.id.country)
    TextView mCountry;
    @BindView(R.id.country_code_prefix)
    TextView mCodePrefix;
    @BindView(R.id.country_code)
    EditText mCountryCode;
    @BindView(R.id.phone_num_edit)
    EditText mPhoneNumEdit;
    @BindView(R.id.verify_code_edit)
    EditText mVerifyCodeEdit;
    @BindView(R.id.phone_username_root)
    View mUserNameRoot;
    @BindView(R.id.phone_verify_code)
    View mVerifyCodeRoot;
    @BindView(R.id.phone_username_edit)
    EditText mUserNameEdit;
    @BindView(R.id.phone_pwd_edit)
    EditText mPasswordEdit;
    @BindView(R.id.code_send)
    TextView mSendVerifyCode;
    @BindView(R.id.phone_login)
    TextView mSubmit;
    @BindView(R.id.phone_login_forget_pwd)
    TextView mForgetPassword;
    /**
     * Every view listed here is disabled together while a login request is loading, and re-enabled
     * together on error.
     */
    @BindViews({R.id.phone_tab_root,R.id.region_choose,R.id.phone_num_edit,R.id.verify_code_edit,R.id.phone_username_edit,R.id.phone_pwd_edit,R.id.phone_login,R.id.phone_login_forget_pwd})
    List<View> mViews;

    @BindString(R.string.login)
    String LOGIN;
    @BindString(R.string.sign_up)
    String SIGN_UP;
    @BindString(R.string.phone_login)
    String LOGIN_TITLE;
    @BindString(R.string.phone_sign_up)
    String SIGN_UP_TITLE;

    /**
     * Country calling code as held in mCountryCode. It is set by showCountry and overwritten on
     * every edit in afterTextChanged.
     */
    private String countryCode;
    /**
     * Created on the first successful send and reused for later sends. It is cancelled in
     * onDestroyView.
     */
    private CountdownTimer sendCodeTimer;
    private LoadingDialog2 loadingHelper;
    private CountryData countryData;
    LoginViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phone_login, container, false);
        ButterKnife.bind(this, root);
        root.setOnTouchListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView(); handleNaviEvent depends on this.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from writing to mSendVerifyCode after the view
        // is destroyed.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        // Scoped to this fragment, so the same LoginViewModel and its LiveData are returned for as
        // long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mTitle.setOnWidgetClickListener(this);
        mTabs.setOnCheckedChangeListener(this);
        // Listeners are attached before the first tab is checked and before showCountry fills
        // mCountryCode, so those changes can reach onCheckedChanged and afterTextChanged.
        mCountryCode.addTextChangedListener(this);
        ((RadioButton)mTabs.getChildAt(getDefaultTab())).setChecked(true);
        loadingHelper = new LoadingDialog2(getContext());

        countryData = CountryData.instance();
        String deviceId = DLDevice.DeviceHelper.getPhoneNumber(getContext());
        String countryIso = DLDevice.DeviceHelper.getCountryIso(getContext());
        String code = countryData.getCode(countryIso);
        String country = countryData.getCountryName(countryIso);
        showCountry(code, country);
        // For example, a code of "44" gives "+44". That value is passed with the device value to
        // computeHash only when no last phone is stored.
        String countryPretty = "+" + countryCode;
        // A previously saved phone takes priority over the generated one. Either way, the cursor
        // is placed at the end of the text.
        String lastPhone = viewModel.getLastPhone();
        if (!TextUtils.isEmpty(lastPhone)){
            mPhoneNumEdit.setText(lastPhone);
            mPhoneNumEdit.setSelection(lastPhone.length());
        }else {
            String generatePhone = viewModel.computeHash(deviceId, countryPretty);
            if (!TextUtils.isEmpty(generatePhone)) {
                mPhoneNumEdit.setText(generatePhone);
                mPhoneNumEdit.setSelection(generatePhone.length());
            }
        }
        // Both observers use this fragment as their lifecycle owner, so results arrive only while
        // it is started, and observation stops when it is destroyed.
        viewModel.getSendResult().observe(this, res->{
            onSendCodeResult(res);
        });
        viewModel.getAuthStatus().observe(this, res->{
            onLoginResult(res);
        });
    }

    /**
     * Loading locks the form and shows the dialog, error unlocks it, complete sets RESULT_OK on
     * getActivity() and finishes it. Other statuses are ignored.
     */
    private void onLoginResult(DataResource res) {
        switch (res.getStatus()){
            case DATA_LOADING:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
                loadingHelper.show();
                break;
            case DATA_ERROR:
                loadingHelper.dismiss();
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                break;
            case DATA_COMPLETE:
                loadingHelper.dismiss();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    /**
     * The send button is disabled on loading and re-enabled on error. On success it stays disabled
     * until the countdown's onFinish enables it again.
     */
    private void onSendCodeResult(DataResource res){
        switch (res.getStatus()){
            case DATA_LOADING:
                loadingHelper.show();
                mSendVerifyCode.setEnabled(false);
                break;
            case DATA_ERROR:
                loadingHelper.dismiss();
                mSendVerifyCode.setEnabled(true);
                break;
            case DATA_COMPLETE:
                loadingHelper.dismiss();
                startCountdown();
                ToastUtil.show(R.string.send_sms_success, true);
                break;
        }
    }

    /**
     * Requests PhoneCountryFragment by name through a "change_fragment" FragmentEvent. The chosen
     * country comes back as the NavigationEvent handled in handleNaviEvent.
     */
    @OnClick(R.id.region_choose)
    public void chooseRegion() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", PhoneCountryFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    @OnClick(R.id.code_send)
    public void sendVerify(){
        String phoneNum = mPhoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            ToastUtil.show(R.string.phone_num_empty, true);
            return;
        }
        // The phone number is hashed with "0" as the second argument, and only that hash is sent,
        // along with countryCode and the device id. An empty hash is rejected before any request
        // is made.
        String hashResult = viewModel.computeHash(phoneNum, "0");
        if (TextUtils.isEmpty(hashResult)){
            ToastUtil.show("invalid phone", true);
            return;
        }
        viewModel.sendVerifyCode(hashResult, countryCode, DLDevice.DeviceHelper.getDeviceId(getContext()));
    }

    /**
     * Runs a 120000 ms countdown in 1000 ms steps. A repeated call cancels the running timer and
     * restarts it from the full time instead of creating another one.
     */
    private void startCountdown() {
        if (sendCodeTimer == null) {
            sendCodeTimer = new CountdownTimer(120000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished, long tickStep) {
                    // Shows whole seconds left, truncated: 119400 ms remaining displays "119".
                    TextViewUtil.setTextOrEmpty(mSendVerifyCode, String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Restores the button label and re-enables the button, ending the lock that
                    // began when sending started.
                    TextViewUtil.setTextFromRes(mSendVerifyCode, R.string.send);
                    mSendVerifyCode.setEnabled(true);
                }
            };
        } else {
            sendCodeTimer.cancel();
        }
        sendCodeTimer.start();
    }

    @OnClick(R.id.phone_login)
    public void submit(View view) {
        String phoneNum = mPhoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            ToastUtil.show(R.string.phone_num_empty, true);
            return;
        }
        String password = mPasswordEdit.getText().toString();
        // Passwords shorter than 6 characters are rejected. The password is only ever passed on
        // after PasswordHasher.hash.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.show(R.string.invalid_password, true);
            return;
        }
        TextView btn = (TextView) view;
        // The mode comes from the button text that onCheckedChanged set, so LOGIN and SIGN_UP must
        // differ. If the text matches neither, no request is made, but the phone is still saved
        // below.
        if (LOGIN.equals(btn.getText())){
            viewModel.loginWithPhone(phoneNum, PasswordHasher.hash(password), DLDevice.DeviceHelper.getDeviceId(getContext()));
        }else if (SIGN_UP.equals(btn.getText())){
            // Sign-up also requires a verify code and then a user name, checked in that order.
            // Login sends only the phone, the hashed password and the device id.
            String verifyCode = mVerifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(verifyCode)){
                ToastUtil.show(R.string.verify_code_empty, true);
                return;
            }
            String userName = mUserNameEdit.getText().toString();
            if (TextUtils.isEmpty(userName)){
                ToastUtil.show(R.string.invalid_username, true);
                return;
            }
            viewModel.submitLogin(userName, PasswordHasher.hash(password), phoneNum, countryCode, verifyCode, DLDevice.DeviceHelper.getDeviceId(getContext()));
        }
        // Reached after either request, and also when neither mode matched. Only the sign-up
        // validation returns above skip this line.
        viewModel.setLastPhone(phoneNum);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Login mode hides the user name, verify code, send button and country fields, and clears
        // the user name. Sign-up mode shows them and hides the forgot-password link. Any other
        // checked id changes nothing.
        switch (checkedId){
            case R.id.phone_login_tab:
                mTitle.setTitle(LOGIN_TITLE);
                TextViewUtil.setTextOrEmpty(mSubmit, LOGIN);
                mUserNameRoot.setVisibility(View.GONE);
                mForgetPassword.setVisibility(View.VISIBLE);
                mUserNameEdit.setText("");
                mVerifyCodeRoot.setVisibility(View.GONE);
                mSendVerifyCode.setVisibility(View.GONE);
                mRegionRoot.setVisibility(View.GONE);
                mCountryCode.setVisibility(View.GONE);
                mCodePrefix.setVisibility(View.GONE);
                break;
            case R.id.phone_sign_up_tab:
                mTitle.setTitle(SIGN_UP_TITLE);
                TextViewUtil.setTextOrEmpty(mSubmit, SIGN_UP);
                mUserNameRoot.setVisibility(View.VISIBLE);
                mForgetPassword.setVisibility(View.GONE);
                mVerifyCodeRoot.setVisibility(View.VISIBLE);
                mSendVerifyCode.setVisibility(View.VISIBLE);
                mRegionRoot.setVisibility(View.VISIBLE);
                mCountryCode.setVisibility(View.VISIBLE);
                mCodePrefix.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Same routing as in PhoneCountryFragment. Returns false when the activity is not a
     * BackPressListener, leaving the back press unhandled here.
     */
    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit of the code field replaces countryCode and looks up the country name by that
        // code. Typing a code that resolves to a non-empty name moves focus to the phone field.
        countryCode = s.toString();
        String country = countryData.getCountryNameByCode(countryCode);
        mCountry.setText(country);
        if (!TextUtils.isEmpty(country)) {
            mPhoneNumEdit.requestFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNaviEvent(NavigationEvent e) {
        String name = e.getName();
        // The name's hashCode is matched against a fixed constant and then confirmed with equals.
        // Only the exact name "navi_change_city" reaches case 0; every other event, including one
        // with a colliding hash, does nothing.
        int which = name.hashCode();
        switch (which){
            case 1628478849:
                if (name.equals("navi_change_city")){
                    which = 0;
                }
                break;
            default:
                which = -1;
                break;
        }
        switch (which){
            case 0:
                // Data is cast without a check, so a "navi_change_city" event must carry a
                // PhoneCountry. Its city, not a country name, is what mCountry shows.
                PhoneCountry country = (PhoneCountry) e.getData();
                showCountry(country.getCode(), country.getCity());
                break;
        }
    }

    private void showCountry(String code, String country){
        this.countryCode = code;
        // countryCode is assigned even when empty, but mCountryCode is rewritten only for a
        // non-empty code, so any previous text stays in the field.
        if(!TextUtils.isEmpty(countryCode)){
            TextViewUtil.setTextOrEmpty(mCountryCode,countryCode);
            mCountryCode.setSelection(countryCode.length());
        }
        // Written last, so the passed name is what mCountry shows, even if writing mCountryCode
        // has already set mCountry through afterTextChanged.
        TextViewUtil.setTextOrEmpty(mCountry, country);
    }

    /**
     * This is an index into mTabs' children, not a view id; 0 selects its first child.
     */
    private int getDefaultTab(){
        return 0;
    }

    @OnClick(R.id.phone_login_forget_pwd)
    public void forgetPassword(){
        // Passes the current phone text, which may be empty, together with login_phone set to
        // true, to ForgetPasswordFragment through a "change_fragment" FragmentEvent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_phone", true);
        String phoneNum = mPhoneNumEdit.getText().toString();
        bundle.putString("phone_num", phoneNum);
        bundle.putString("fragment_name", ForgetPasswordFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch that reaches the root hides the soft keyboard and is then consumed.
        ViewUtils.hideKeyboard(getContext(), v);
        return true;
    }
}
