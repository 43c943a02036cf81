/*
 * Binds a phone number to the logged-in account in two server steps. sendCode requests an SMS code
 * for the number and country code, and submit checks the form and calls bindAccount with that code
 * and an optional hashed password. The dialing code lives in countryCode and is set from the
 * device region, from the country picker's NavigationEvent, or by typing in mCountryCode; both
 * requests send it. sendCode stores the trimmed number in phoneNumber, and submit refuses a number
 * that no longer matches it. A 120-second countdown gates resending.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quaronia.tutulive.event.BindEvent;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.BindSendResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlwidget.entity.CountryData;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends BackPressFragment implements TextWatcher, TitleBar.OnBarClickListener {

	@BindView(R.id.bind_phone_title)
	TitleBar        mTitleBar;
	@BindView(R.id.country)
	TextView        mCountryName;
	@BindView(R.id.country_code)
	EditText        mCountryCode;
	@BindView(R.id.phone_num_edit)
	EditText        mPhoneNumEdit;
	@BindView(R.id.code_send)
	TextView        mPhoneSend;
	@BindView(R.id.verify_code_edit)
	EditText        mVerifyCodeEdit;
	@BindView(R.id.phone_pwd_edit)
	EditText        mPhonePwdEdit;
	@BindView(R.id.phone_password_root)
	RelativeLayout  mPwdRoot;
	@BindView(R.id.reset_send)
	Button          mSubmit;
	@BindViews({ R.id.region_choose, R.id.country_code, R.id.phone_num_edit, R.id.verify_code_edit,
		R.id.phone_pwd_edit, R.id.reset_send })
	List<View>      mViews;
	@BindViews({ R.id.country_code, R.id.phone_num_edit, R.id.verify_code_edit, R.id.phone_pwd_edit })
	List<View>      mEditViews;

	@BindString(R.string.password_hint) String HINT;
	@BindString(R.string.done) String DONE;
	@BindString(R.string.send) String SEND;
	@BindString(R.string.loading_data) String LOADING;

	/**
	 * Holds the dialing code sent with both requests. showCountry and afterTextChanged overwrite
	 * it.
	 */
	private String     countryCode;
	/**
	 * Holds the number captured and trimmed by sendCode. It stays null until sendCode first runs,
	 * which makes submit reject the form.
	 */
	private String     phoneNumber;
	private CountdownTimer countdown;
	private LoadingDialog2 loadingDialog;
	private CountryData    countryData;

	/**
	 * Stays empty unless bindAccount succeeds. onDestroyView() posts it in a BindEvent either way, so
	 * subscribers can receive "".
	 */
	private String boundPhone = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so navigation events arrive only
		// while the view exists.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
		// Touches on the root hide the keyboard and are consumed.
		view.setOnTouchListener(this::hideKeyboardOnTouch);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onBackPress(this);
		}
		mTitleBar.setOnWidgetClickListener(this);
		mCountryCode.addTextChangedListener(this);

		TextViewUtil.setTextOrEmpty(mSubmit, DONE);
		mPhonePwdEdit.setHint(HINT);

		Bundle argument = getArguments();
		// show_pwd_box defaults to true. When it is false, the password row is hidden and submit
		// skips its length check.
		if (argument.getBoolean("show_pwd_box", true)) {
			mPwdRoot.setVisibility(View.VISIBLE);
		} else {
			mPwdRoot.setVisibility(View.GONE);
		}
		countryData = CountryData.instance();

		// country receives the device phone number, used below as a prefill. code receives the
		// device country ISO, which CountryData maps to a dialing code and a name.
		String country = DLDevice.DeviceHelper.getPhoneNumber(getActivity());
		String code = DLDevice.DeviceHelper.getCountryIso(getActivity());
		// This must run before the prefill below, because the prefix trimmed from the device
		// number is built from countryCode.
		showCountry(countryData.getCode(code), countryData.getCountryName(code));

		// A number saved by an earlier submit takes priority over the device number. The cursor is
		// placed at the end of the text.
		String lastPhone = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LAST_PHONE_NUM);
		if (!TextUtils.isEmpty(lastPhone)) {
			mPhoneNumEdit.setText(lastPhone);
			mPhoneNumEdit.setSelection(lastPhone.length());
		} else {
			String phone = ViewUtils.trimPrefix(country, "+" + countryCode);
			if(!TextUtils.isEmpty(phone)) {
				mPhoneNumEdit.setText(phone);
				mPhoneNumEdit.setSelection(phone.length());
			}
		}

		loadingDialog = new LoadingDialog2(getContext(), LOADING);
		// Counts 120000 ms in 1 s ticks. onTick shows whole seconds left, so 119500 ms becomes
		// "119". onFinish restores the send label and re-enables the button that sendCode
		// disabled.
		countdown = new CountdownTimer(120000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished, long interval) {
				TextViewUtil.setTextOrEmpty(mPhoneSend, String.valueOf(millisUntilFinished / 1000L));
			}

			@Override
			public void onFinish() {
				TextViewUtil.setTextOrEmpty(mPhoneSend, SEND);
				mPhoneSend.setEnabled(true);
			}
		};
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().post(new BindEvent("bind_phone_success", boundPhone));
		EventBus.getDefault().unregister(this);
		// The countdown is cancelled before the view goes away, because its onTick and onFinish
		// write to mPhoneSend.
		countdown.cancel();
		super.onDestroyView();
	}

	/**
	 * 调转到国家选择界面
	 */
	@OnClick(R.id.region_choose)
	public void chooseRegion() {
		// Asks the host to switch to PhoneCountryFragment. The chosen country comes back through
		// handleNavEvent as navi_change_city.
		Bundle arguments = new Bundle();
		arguments.putString("fragment_name", PhoneCountryFragment.class.getSimpleName());
		EventBus.getDefault().post(new FragmentEvent("change_fragment", arguments));
	}

	/**
	 * 发送短信验证码
	 */
	@OnClick(R.id.code_send)
	public void sendCode() {
		phoneNumber = mPhoneNumEdit.getText().toString();
		// An empty number or an empty country name stops here with a toast, before any view is
		// disabled.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(R.string.phone_num_empty, true);
			return;
		}
		String name = mCountryName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(R.string.invalid_country_code, true);
			return;
		}

		// Inputs and the send button are disabled while the request runs. On success only the
		// inputs are re-enabled and the countdown later frees the send button; on failure both are
		// re-enabled.
		ButterKnife.apply(mEditViews, ViewUtils.ENABLED_SETTER, false);
		mPhoneSend.setEnabled(false);
		loadingDialog.show();

		// The number is stored after both trimPrefix calls so that submit can compare its own
		// trimmed copy with it.
		phoneNumber = ViewUtils.trimPrefix(phoneNumber, "0");
		phoneNumber = ViewUtils.trimPrefix(phoneNumber, "+" + countryCode);
		UserInfo user = AccountManager.getInstance().getUserInfo();
		UserApi.getInstance().bindSend(user.getAccessToken(), user.getLoginId(), "1", "", phoneNumber, countryCode,
			new NetSubscriber<BindSendResult>(ErrorHandlerFactory.createServerErrorHandler()) {
			@Override
			public void handleResult(BindSendResult result) {
				loadingDialog.dismiss();
				ButterKnife.apply(mEditViews, ViewUtils.ENABLED_SETTER, true);
				countdown.start();
				ToastUtil.show(R.string.send_sms_success, true);
			}

			@Override
			public void handleError(DLNetException exception, ResultCallback callback) {
				loadingDialog.dismiss();
				ButterKnife.apply(mEditViews, ViewUtils.ENABLED_SETTER, true);
				mPhoneSend.setEnabled(true);
				// The generic send_failed toast appears only when callback.checkCode returns false
				// for the error code.
				if (!callback.checkCode(exception.getErrorCode())) {
					ToastUtil.show(R.string.send_failed, true);
				}
			}
		});
	}

	@OnClick(R.id.reset_send)
	public void submit() {
		String phone = mPhoneNumEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(R.string.phone_num_empty, true);
			return;
		}
		String verifyCode = mVerifyCodeEdit.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.show(R.string.invalid_verify_code, true);
			return;
		}
		String password = mPhonePwdEdit.getText().toString();
		// The rule of at least 6 characters applies only while the password row is shown.
		if ((mPwdRoot.getVisibility() != View.GONE)
			&& (TextUtils.isEmpty(password) || password.length() < 6)) {
			ToastUtil.show(R.string.invalid_password, true);
			return;
		}

		phone = ViewUtils.trimPrefix(phone, "0");
		phone = ViewUtils.trimPrefix(phone, "+" + countryCode);
		// Rejects the form unless the number equals the one the SMS code was sent to. If sendCode
		// never ran, phoneNumber is null and equals() returns false.
		if (!phone.equals(phoneNumber)) {
			ToastUtil.show(R.string.phone_modified, true);
			return;
		}

		// An empty password is sent as is; only a non-empty one is hashed.
		if (!TextUtils.isEmpty(password)) {
			password = PasswordHasher.hash(password);
		}
		bindPhone(phone, password);

		// Saved as soon as the request starts, whatever its outcome. initViews uses it to prefill
		// the number next time.
		DLPreference.getInstance().put(DLPreference.PrefID.PREF_LAST_PHONE_NUM, phone);
	}

	private void bindPhone(String phone, String password) {
		// Disables the inputs, the region chooser and the submit button. Only the error path
		// re-enables them, because success leaves the screen through handleBackPress.
		ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
		loadingDialog.show();

		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		OtherApiClient.getInstance().bindAccount(userInfo.getAccessToken(), userInfo.getLoginId(),
			"1", phone, countryCode, mVerifyCodeEdit.getText().toString(),
			password, "", "", new NetSubscriber<AccountResult>(ErrorHandlerFactory.createVerifyErrorHandler()) {
				@Override
				public void handleResult(AccountResult result) {
					loadingDialog.dismiss();
					ToastUtil.show(R.string.bind_successfully, true);
					// Keeps the phone number from the server result for the BindEvent posted in
					// onDestroyView.
					boundPhone = result.getPhone();
					handleBackPress();
				}

				@Override
				public void handleError(DLNetException exception, ResultCallback callback) {
					loadingDialog.dismiss();
					ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
					if (!callback.checkCode(exception.getErrorCode())) {
						ToastUtil.show(R.string.bind_failed, true);
					}
				}
			});
	}

	@Override
	public void onSubClick() {
		TitleBarHelper.setOnTitleBarListener(this);
	}

	@Override
	public void onBackClick() {
		handleBackPress();
	}

	/**
	 * Runs on the main thread because it updates views. Only navi_change_city is handled, and its
	 * data must be a PhoneCountry.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleNavEvent(NavigationEvent event) {
		String category = event.getName();
		switch (category) {
			case "navi_change_city": {
				applyCountry((PhoneCountry) event.getData());
				break;
			}
			default:
				break;
		}
	}

	private void applyCountry(PhoneCountry country) {
		showCountry(country.getCode(), country.getCity());
	}

	/**
	 * countryCode is updated even when code is empty, but the code field is rewritten only for a
	 * non-empty code. The name is written last, so it wins over any text-change handling that the
	 * code write triggers.
	 */
	private void showCountry(String code, String name) {
		this.countryCode = code;
		if (!TextUtils.isEmpty(this.countryCode)) {
			TextViewUtil.setTextOrEmpty(mCountryCode, this.countryCode);
			mCountryCode.setSelection(this.countryCode.length());
		}
		TextViewUtil.setTextOrEmpty(mCountryName, name);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Typing a code replaces countryCode with the raw text and looks up its name. When a name is
	 * found, focus moves to the phone field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		countryCode = s.toString();
		String name = countryData.getCountryNameByCode(countryCode);
		mCountryName.setText(name);
		if (!TextUtils.isEmpty(name)) {
			mPhoneNumEdit.requestFocus();
		}
	}

	public boolean hideKeyboardOnTouch(View v, MotionEvent event) {
		ViewUtils.hideKeyboard(v.getContext(), v);
		return true;
	}

	@Override
	public boolean handleBackPress() {
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
			return true;
		}
		return false;
	}
}
