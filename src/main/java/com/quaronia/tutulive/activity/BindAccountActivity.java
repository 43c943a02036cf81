/*
 * Lets a signed-in user link more sign-in methods (phone, mail, Facebook, Google, Twitter, WeChat)
 * to their account, and shows which ones are already linked. On create it asks the server for the
 * account's bindings and fills each row. Tapping an unbound row starts that method's flow, and
 * each social flow ends in bindAccount, which posts the external id and redraws the rows from the
 * server reply. Phone and mail binding run in a container screen and report back as a BindEvent,
 * while WeChat answers with an AuthEvent; EventBus delivers both. Google, Facebook and Twitter
 * results come back through onActivityResult, which passes them to the client that is still
 * active.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.WeChatManager;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.WXTokenResult;
import com.quaronia.tutulive.dlnet.entity.WXUserInfoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.AuthEvent;
import com.quaronia.tutulive.event.BindEvent;
import com.quaronia.tutulive.fragment.BindMailFragment;
import com.quaronia.tutulive.fragment.BindPhoneFragment;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TwitterServiceClient;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindAccountActivity extends BaseActivity implements TitleBar.OnBarClickListener {
    /**
     * True when the account has neither a phone nor an email; sent to the phone and mail bind
     * screens as "show_pwd_box".
     */
    private boolean noPassword;
    /**
     * Google client for the current bind attempt; it is also stored in AccountManager so the next
     * attempt can find it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Created for each Facebook attempt and set back to null by
     * BindAccountActivityFacebookCallback when the attempt ends. While it is non-null,
     * onActivityResult forwards results to it. It is package-private because the callback clears
     * it.
     */
    CallbackManager facebookCallbackManager;
    /**
     * Same lifecycle as facebookCallbackManager: set in bindTwitter and cleared when the Twitter
     * flow ends, so only an active login receives activity results.
     */
    private TwitterAuthClient twitterAuthClient;

    /**
     * Text of a row that has no binding. Every click handler and setBindStatus compare a row's
     * text against it to decide whether the row is still unbound.
     */
    @BindString(R.string.to_bind)
    String TO_BIND;
    @BindString(R.string.bound)
    String BOUND;
    @BindString(R.string.def_loading)
    String LOADING;

    @BindView(R.id.bind_account_title)
    TitleBar mTitleBar;
    @BindView(R.id.bind_phone_text)
    TextView mPhoneText;
    @BindView(R.id.bind_mail_text)
    TextView mMailText;
    @BindView(R.id.bind_twitter_text)
    TextView mTwitterText;
    @BindView(R.id.bind_google_text)
    TextView mGoogleText;
    @BindView(R.id.bind_facebook_text)
    TextView mFacebookText;
    @BindView(R.id.bind_wechat_text)
    TextView mWeChatText;
    /**
     * The order listed here is the list order. The whole list is enabled or disabled together with
     * ButterKnife.apply.
     */
    @BindViews({R.id.bind_phone, R.id.bind_facebook, R.id.bind_mail,
            R.id.bind_twitter, R.id.bind_google, R.id.bind_wechat})
    List<View> mViews;

    /**
     * Created lazily by loadAccountInfo and reused for every later request and flow.
     */
    private LoadingDialog2 progressHelper;

    /**
     * Opens the screen and copies any extras into the intent; null extras are skipped.
     */
    public static void start(Context context, Bundle extras) {
        Intent starter = new Intent(context, BindAccountActivity.class);
        if (extras != null) {
            starter.putExtras(extras);
        }
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        ButterKnife.bind(this);

        StatusBarHelper.setTranslucentStatusBar(this);

        // Receives AuthEvent and BindEvent; the unregister in onDestroy must match this call.
        EventBus.getDefault().register(this);

        mTitleBar.setOnWidgetClickListener(this);

        loadAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the account's bindings from the server and fills the rows. With no stored user it
     * does nothing: no dialog and no request.
     */
    private void loadAccountInfo() {
        UserInfo account = AccountManager.getInstance().getUserInfo();
        if (account == null)
            return;

        if (progressHelper == null)
            progressHelper = new LoadingDialog2(this, LOADING);
        progressHelper.show();
        // Rows stay disabled until the reply arrives, so no bind flow can start while the binding
        // state is unknown.
        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
        OtherApiClient.getInstance().checkAccount(account.getAccessToken(),
                new NetSubscriber<AccountResult>() {
                    @Override
                    public void handleResult(AccountResult result) {
                        noPassword = TextUtils.isEmpty(result.getPhone())
                                && TextUtils.isEmpty(result.getEmail());
                        updateBindStates(result);
                        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                        progressHelper.dismiss();
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.error("BindAccountActivity", e.getErrorMsg());
                        ToastUtil.show(R.string.def_failed_req, true);
                        progressHelper.dismiss();
                    }
                });
    }

    /**
     * The phone and mail rows show the stored value itself; the four social rows only show BOUND.
     */
    private void updateBindStates(AccountResult result) {
        setBindStatus(mPhoneText, result.getPhone(), true);
        setBindStatus(mMailText, result.getEmail(), true);
        setBindStatus(mFacebookText, result.getFacebook_uid(), false);
        setBindStatus(mGoogleText, result.getGoogleplus_uid(), false);
        setBindStatus(mTwitterText, result.getTwitter_uid(), false);
        setBindStatus(mWeChatText, result.getWechat_uid(), false);
    }

    /**
     * Changes a row only while it still shows TO_BIND and the key is non-empty. A row already
     * showing a value or BOUND is never overwritten, and an empty key leaves the row unbound.
     * Example: key "12345" shows "12345" when displayKey is true and BOUND when it is false.
     */
    private void setBindStatus(TextView textView, String key, boolean displayKey) {
        if (TO_BIND.equals(textView.getText()) && !TextUtils.isEmpty(key)) {
            TextViewUtil.setTextOrEmpty(textView, displayKey ? key : BOUND);
        }
    }

    /**
     * Opens the phone bind screen in ContainerActivity, naming the fragment by its simple class
     * name; a bound row ignores the tap. Success comes back as a "bind_phone_success" BindEvent.
     */
    @OnClick(R.id.bind_phone)
    public void bindPhone() {
        if (!TO_BIND.equals(mPhoneText.getText()))
            return;
        Bundle args = new Bundle();
        args.putBoolean("show_pwd_box", noPassword);
        args.putString("fragment_name", BindPhoneFragment.class.getSimpleName());
        ContainerActivity.start(BindAccountActivity.this, args);
    }

    /**
     * Mail counterpart of bindPhone; success comes back as "bind_email_success".
     */
    @OnClick(R.id.bind_mail)
    public void bindMail() {
        if (!TO_BIND.equals(mMailText.getText()))
            return;
        Bundle args = new Bundle();
        args.putBoolean("show_pwd_box", noPassword);
        args.putString("fragment_name", BindMailFragment.class.getSimpleName());
        ContainerActivity.start(BindAccountActivity.this, args);
    }

    /**
     * Asks the WeChat app for an auth code. The answer arrives later as an AuthEvent in
     * handleWeChatEvent, which also dismisses the dialog shown here.
     */
    @OnClick(R.id.bind_wechat)
    public void bindWeChat() {
        if (!TO_BIND.equals(mWeChatText.getText()))
            return;

        // The request cannot be answered without the app, so the method stops with a toast before
        // any dialog appears.
        if (!DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }

        // The message is empty while the user is inside WeChat; handleWeChatEvent restores LOADING
        // before the bind request.
        progressHelper.setMessage("");
        progressHelper.show();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tutulive_2017";
        DeeliveApplication.getInstance().getWxApi().sendReq(req);
    }

    /**
     * Turns the WeChat auth answer into a binding in three network steps: the code is exchanged
     * for an access token, the token and openid fetch the user info, and bindAccount is called
     * with the union id. Any failure along the way dismisses the dialog and shows bind_failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWeChatEvent(AuthEvent event) {
        switch (event.getName()) {
            case "auth_response":
                Bundle args = (Bundle) event.getData();
                String code = args.getString("code");
                // These two strings arrive in place of a code when the user backed out or the auth
                // failed, so no token request is made.
                if ("Cancel".equals(code)
                        || "Failed".equals(code)) {
                    progressHelper.dismiss();
                    ToastUtil.show(R.string.bind_failed, true);
                    break;
                }
                WeChatManager.getInstance().requestAccessToken(
                        "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code,
                        "authorization_code",
                        new NetSubscriber<WXTokenResult>() {
                            @Override
                            public void handleResult(WXTokenResult result) {
                                WeChatManager.getInstance().requestUserInfo(result.getAccess_token(),
                                        result.getOpenid(),  new NetSubscriber<WXUserInfoResult>() {
                                            @Override
                                            public void handleResult(WXUserInfoResult result) {
                                                progressHelper.setMessage(LOADING);
                                                bindAccount(result.getUnionid(), "6");
                                            }

                                            @Override
                                            public void handleError(DLNetException e, ResultCallback callback) {
                                                progressHelper.dismiss();
                                                ToastUtil.show(R.string.bind_failed, true);
                                            }
                                        });
                            }

                            @Override
                            public void handleError(DLNetException e, ResultCallback callback) {
                                progressHelper.dismiss();
                                ToastUtil.show(R.string.bind_failed, true);
                            }
                        });
                break;
        }
    }

    /**
     * Updates the phone or mail row after the container screen reports success; the event data is
     * the newly bound value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        switch (event.getName()) {
            case "bind_phone_success":
                // An empty phone value is ignored, and the row and noPassword stay as they were.
                if (TextUtils.isEmpty(event.getData().toString())) return;
                // The account now has a credential, so later bind screens no longer ask for a
                // password.
                noPassword = false;
                TextViewUtil.setTextOrEmpty(mPhoneText, event.getData().toString());
                break;
            case "bind_email_success":
                noPassword = false;
                TextViewUtil.setTextOrEmpty(mMailText, event.getData().toString());
                break;
        }
    }

    /**
     * Runs the Twitter login, looks up the user by the session's id and name, and binds with the
     * user's id string. twitterAuthClient is kept until either step ends, so onActivityResult can
     * pass the login result to it.
     */
    @OnClick(R.id.bind_twitter)
    public void bindTwitter() {
        if (!TO_BIND.equals(mTwitterText.getText()))
            return;
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> loginResult) {
                new TwitterServiceClient(loginResult.data).getTwitterService()
                        .show(loginResult.data.getUserId(), loginResult.data.getUserName(), true)
                        .enqueue(new Callback<User>() {
                            @Override
                            public void success(Result<User> result) {
                                User user = result.data;
                                bindAccount(user.idStr, "4");
                                twitterAuthClient = null;
                            }

                            @Override
                            public void failure(TwitterException e) {
                                ToastUtil.show(R.string.bind_failed, true);
                                twitterAuthClient = null;
                            }
                        });
            }

            @Override
            public void failure(TwitterException e) {
                ToastUtil.show(R.string.bind_failed, true);
                twitterAuthClient = null;
            }
        });
    }

    /**
     * Posts one external id to the server for the given login type, with the other text fields
     * left empty, then redraws the rows from the returned AccountResult. The WeChat, Twitter,
     * Google and Facebook flows all call it. It reads the stored user's token and login id, so a
     * user must be signed in.
     */
    void bindAccount(String uid, String loginType) {
        progressHelper.show();

        UserInfo account = AccountManager.getInstance().getUserInfo();
        OtherApiClient.getInstance().bindAccount(account.getAccessToken(),
                account.getLoginId(), loginType, "", "", "",
                "", uid, "", new NetSubscriber<AccountResult>(ErrorHandlerFactory.createVerifyErrorHandler()) {
                    @Override
                    public void handleResult(AccountResult result) {
                        progressHelper.dismiss();

                        updateBindStates(result);
                        ToastUtil.show(R.string.bind_successfully, true);
                        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        progressHelper.dismiss();
                        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);

                        // checkCode gets the first look at the error code; the generic bind_failed
                        // toast appears only when it returns false.
                        if (!callback.checkCode(e.getErrorCode())) {
                            ToastUtil.show(R.string.bind_failed, true);
                        }
                    }
                });
    }

    /**
     * Starts Google sign-in through a new GoogleApiClient. The sign-in screen opens only once the
     * client connects, and its result comes back to onActivityResult under request code 1200.
     */
    @OnClick(R.id.bind_google)
    public void bindGoogle() {
        if (!TO_BIND.equals(mGoogleText.getText()))
            return;

        googleApiClient = AccountManager.getInstance().getGoogleApiClient();
        // A client still connected from a Google login is signed out and disconnected before it is
        // replaced.
        if (googleApiClient != null && googleApiClient.isConnected()
                && AccountManager.getInstance().getGoogleLogin()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
            googleApiClient.disconnect();
        }

        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient
                .Builder(DeeliveApplication.getInstance())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Rows are disabled only when the sign-in screen is about to open.
                        // onActivityResult turns them back on after a failure, and bindAccount
                        // does so once its request ends.
                        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        startActivityForResult(signInIntent, 1200);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .build();
        googleApiClient.connect();
        // Stored so the next bindGoogle call can find this client.
        AccountManager.getInstance().setGoogleApiClient(googleApiClient);
    }

    /**
     * Rows stay disabled for the whole Facebook attempt. The callback turns them back on after a
     * cancel or an error, and bindAccount does so after a success. The new CallbackManager made
     * here is the one onActivityResult forwards to.
     */
    @OnClick(R.id.bind_facebook)
    public void bindFacebook() {
        if (!TO_BIND.equals(mFacebookText.getText()))
            return;
        ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, false);

        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new BindAccountActivityFacebookCallback(this));
        LoginManager.getInstance().logInWithReadPermissions(BindAccountActivity.this, Collections.singletonList("public_profile"));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Handles the Google sign-in result for request code 1200, then passes every result on to any
     * Facebook or Twitter client that is still active. When Google sign-in succeeds, the account's
     * email is used as the id for bindAccount.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1200) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                bindAccount(result.getSignInAccount().getEmail(), "3");
            } else {
                if (result.getStatus().isCanceled()) {
                    ToastUtil.show(R.string.bind_failed, true);
                    ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                } else {
                    ToastUtil.show(R.string.bind_failed, true);
                    ButterKnife.apply(mViews, ViewUtils.ENABLED_SETTER, true);
                }
            }
        }
        if (facebookCallbackManager != null)
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (twitterAuthClient != null)
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sub button of the title bar; hands this activity to TitleBarHelper.
     */
    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
