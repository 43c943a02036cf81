/*
 * Provides the email login and sign-up screen. A two-tab RadioGroup switches the title, the submit
 * text and the visibility of the username field. Submit validates the input, hashes the password
 * and calls LoginViewModel; the login result toggles the form and a progress dialog, and finishes
 * the activity with RESULT_OK once the account is verified. A user-info result stores the user and
 * moves to the safety-check screen. A later true check state from the activity-scoped
 * VerifyViewModel saves that user to AccountManager and finishes the activity.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.LoginViewModel;
import com.quaronia.tutulive.viewmodel.VerifyViewModel;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MailLoginFragment extends BackPressFragment implements View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, TitleBar.OnBarClickListener {

    @BindView(R.id.mail_edit)
    EditText mMailEdit;

    @BindView(R.id.password_edit)
    EditText mPasswordEdit;

    @BindView(R.id.tab_root)
    RadioGroup mTabs;

    @BindView(R.id.main_login_submit)
    Button mSubmit;

    @BindView(R.id.username_edit)
    EditText mNameEdit;

    @BindView(R.id.username_root)
    RelativeLayout mUsernameRoot;

    @BindView(R.id.forget_password)
    TextView mForgetPassword;

    @BindView(R.id.login_mail_title)
    TitleBar mTitleBar;

    @BindString(R.string.login)
    String LOGIN;

    @BindString(R.string.sign_up)
    String SIGN_UP;

    @BindString(R.string.invalid_email)
    String INVALID_MAIL;

    @BindString(R.string.invalid_password)
    String INVALID_PASSWORD;

    @BindString(R.string.mail_login)
    String LOGIN_TITLE;

    @BindString(R.string.mail_sign_up)
    String SIGN_UP_TITLE;

    /**
     * These views are enabled and disabled together while a login request is in flight.
     */
    @BindViews({R.id.mail_edit, R.id.password_edit, R.id.main_login_submit,
            R.id.username_edit, R.id.forget_password})
    List<View> mViews;

    /**
     * Set only by goToSafetyCheck; onLoginComplete finishes only once this is non-null.
     */
    private UserInfo userInfo;

    LoadingDialog2 progressDialog;
    LoginViewModel loginViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail_login, container, false);
        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        bindViewModels();
    }

    private void bindViewModels() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Scoped to the activity rather than this fragment, so a check state set by another
        // fragment in the same activity reaches this observer.
        VerifyViewModel verifyViewModel = ViewModelProviders.of(getActivity()).get(VerifyViewModel.class);
        mTitleBar.setOnWidgetClickListener(this);
        // The listener is set before the default tab is checked below, so a check change made
        // there runs through onCheckedChanged and sets the title and button text.
        mTabs.setOnCheckedChangeListener(this);

        RadioButton radioButton = (RadioButton) mTabs.getChildAt(getDefaultTabIndex());
        radioButton.setChecked(true);

        progressDialog = new LoadingDialog2(getContext());

        loginViewModel.getLoginResult().observe(this, (resource) -> handleLoginResult(resource));
        loginViewModel.getUserInfo().observe(this,(userInfo) -> goToSafetyCheck(userInfo));
        verifyViewModel.getCheckState().observe(this,(result) -> onLoginComplete(result));
    }

    private void onLoginComplete(Boolean state){
        if(null == state){
            return;
        }
        // A true state that arrives before any user info was stored is ignored.
        if(state && null != userInfo){
            AccountManager.getInstance().setUserInfo(userInfo);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void goToSafetyCheck(UserInfo userInfo){
        this.userInfo = userInfo;
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", SafetyCheckFragment.class.getSimpleName());
        // Passes the email from the received user info, so the user info must be non-null here.
        bundle.putString("email", this.userInfo.getEmail());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    private void handleLoginResult(DataResource<LoginResult> resource){
        // There is no null check, so the login LiveData must never emit null.
        switch (resource.getStatus()){
            case DATA_COMPLETE:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                progressDialog.dismiss();
                LoginResult result = resource.getData();
                // A non-zero is_verified finishes the activity at once; with 0, the form is only
                // re-enabled and nothing further happens here.
                if(result.getIs_verified() != 0){
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return;
                }
                break;
            case DATA_LOADING:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
                progressDialog.show();
                break;
            case DATA_ERROR:
                ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                progressDialog.dismiss();
                break;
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

    @OnClick(R.id.main_login_submit)
    public void login(View view) {
        // The mode is read from the submit button's text, which onCheckedChanged sets to LOGIN or
        // SIGN_UP, so the two must stay in step.
        boolean isLogin = LOGIN.equals(((Button) view).getText());
        if(!validateInput(isLogin)) return;

        // Only the hashed password leaves the fragment; validation checked the raw text.
        String password = PasswordHasher.hash(mPasswordEdit.getText().toString());
        String mail = mMailEdit.getText().toString();
        if(isLogin){
            // The login branch sends the hashed password, the email and the device id, but no
            // username.
            loginViewModel.loginWithPhoneCode(password, mail, DLDevice.DeviceHelper.getDeviceId(getContext()));
        }else {
            String name = mNameEdit.getText().toString();
            // The sign-up branch also sends the username, which validateInput has required to be
            // non-empty.
            loginViewModel.loginWithEmail(name, password, mail, DLDevice.DeviceHelper.getDeviceId(getContext()));
        }
    }

    @OnClick(R.id.forget_password)
    public void forgetPassword() {
        Bundle bundle = new Bundle();
        // Passes login_phone as false when opening the reset screen from the email flow.
        bundle.putBoolean("login_phone", false);
        bundle.putString("fragment_name", ForgetPasswordFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    private boolean validateInput(boolean isLogin) {
        // Checks run in order and stop at the first failure, so only one toast is shown.
        if (!ViewUtils.isValidEmail(mMailEdit.getText().toString())) {
            ToastUtil.show(INVALID_MAIL, true);
            return false;
        }
        // At least 6 characters: "abc12" (5) is rejected, while "abc123" passes.
        if (mPasswordEdit.getText().toString().length() < 6) {
            ToastUtil.show(INVALID_PASSWORD, true);
            return false;
        }
        // the user name is only required when signing up
        if (TextUtils.isEmpty(mNameEdit.getText().toString()) && !isLogin) {
            ToastUtil.show(R.string.invalid_username, true);
            return false;
        }
        return true;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the background hides the soft keyboard and is consumed.
        ViewUtils.hideKeyboard(getContext(), getView());
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.login_tab:
                mTitleBar.setTitle(LOGIN_TITLE);
                TextViewUtil.setTextOrEmpty(mSubmit, LOGIN);
                mUsernameRoot.setVisibility(View.GONE);
                mForgetPassword.setVisibility(View.VISIBLE);
                // Clears the name so that switching back to sign-up starts with an empty field.
                mNameEdit.setText("");
                break;
            case R.id.sign_up_tab:
                mTitleBar.setTitle(SIGN_UP_TITLE);
                TextViewUtil.setTextOrEmpty(mSubmit, SIGN_UP);
                mUsernameRoot.setVisibility(View.VISIBLE);
                mForgetPassword.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    private int getDefaultTabIndex() {
        // Index 0 is the first child of the tab group, so the screen always opens on that tab.
        return 0;
    }

    @Override
    public void onSubClick() {
        // Registers this fragment as the title bar's listener through TitleBarHelper.
        TitleBarHelper.setOnTitleBarListener(this);
    }

}
