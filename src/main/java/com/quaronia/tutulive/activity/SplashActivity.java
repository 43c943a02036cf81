package com.quaronia.tutulive.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.AuthEvent;
import com.quaronia.tutulive.fragment.MailLoginFragment;
import com.quaronia.tutulive.fragment.PhoneLoginFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.login.FacebookLogin;
import com.quaronia.tutulive.login.GoogleLogin;
import com.quaronia.tutulive.login.LoginInfo;
import com.quaronia.tutulive.login.TwitterLogin;
import com.quaronia.tutulive.login.WeChatLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.SplashViewModel;
import com.quaronia.tutulive.widget.StatusBarHelper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen. It sets up the app's common, network and image layers, shows the cached
 * startup image with its countdown when SplashViewModel has one, and then goes to MainActivity
 * when a user is signed in. Otherwise it offers the sign-in methods: Facebook, Twitter, Google and
 * WeChat here (the platform's profile is then signed in to the server by SplashViewModel), mail
 * and phone on their own screens in ContainerActivity. The policy tip under the buttons links the
 * privacy policy and the user agreement.
 */
public class SplashActivity extends BaseActivity implements BaseLogin.LoginListener {

    private static final String TAG = "SplashActivity";

    /**
     * Request code of the mail and phone sign-in screens; they finish with RESULT_OK once signed
     * in.
     */
    private static final int REQUEST_ACCOUNT_LOGIN = 1300;

    @BindView(R.id.login_start_ad)
    SimpleDraweeView mStartupImg;
    @BindView(R.id.login_policy_tip)
    TextView mPolicyTip;
    @BindView(R.id.login_skip_ad)
    TextView mSkip;
    @BindView(R.id.login_app_logo)
    ImageView mLogo;

    /**
     * Everything of the sign-in choice: logo, buttons, separator and policy tip.
     */
    @BindViews({R.id.login_app_logo, R.id.login_method_select, R.id.login_mail, R.id.login_phone_root,
            R.id.login_quick_login_left_line, R.id.login_quick_login_right_line, R.id.login_quick_login_text,
            R.id.login_facebook_root, R.id.login_twitter, R.id.login_google, R.id.login_wechat,
            R.id.login_policy_tip})
    List<View> mLoginViews;

    /**
     * The startup image and its skip button.
     */
    @BindViews({R.id.login_start_ad, R.id.login_skip_ad})
    List<View> mAdViews;

    @BindString(R.string.login_failed)
    String LOGIN_FAILED;
    @BindString(R.string.login_canceled)
    String LOGIN_CANCELED;
    @BindString(R.string.invalid_with_server)
    String AUTH_TO_SERVER_FAILED;
    @BindString(R.string.private_policy)
    String PRIVACY;
    @BindString(R.string.user_agreement)
    String USER_AGREEMENT;
    /**
     * A format with the privacy policy's title as %1$s and the user agreement's as %2$s.
     */
    @BindString(R.string.policy_tip)
    String POLICY_TIP;
    /**
     * A format with the seconds left as %1$d.
     */
    @BindString(R.string.startup_skip)
    String SKIP;

    private SplashViewModel viewModel;
    private LoadingDialog2 loadingDialog;

    /**
     * The platform sign-in under way. Activity results and the WeChat answer go to it.
     */
    private BaseLogin loginHandler;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdown;
    private boolean startupImageShown;
    /**
     * Set by a tap on the startup image: MainActivity then opens what the image advertises.
     */
    private boolean openStartupTarget;
    private boolean leaving;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                endStartupImage();
            } else {
                showCountdown();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Starts the splash as the only screen of a new task, so the screens of a session that has
     * ended (logout, a forbidden user) go with it. The context may be the application.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some launchers start the launcher activity again on top of a running task; the task is
        // then shown as it was.
        Intent launch = getIntent();
        if (!isTaskRoot() && launch.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(launch.getAction())) {
            finish();
            return;
        }

        // The layers must be up before the layout: its startup image is a Fresco view.
        DeeliveApplication.getInstance().initDependencies();

        setContentView(R.layout.activity_splash);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        loadingDialog = new LoadingDialog2(this);
        viewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        // getLoginState creates the live data that login() writes to, so it comes first.
        viewModel.getLoginState().observe(this, this::handleLoginState);

        initPolicyTip();
        mSkip.setOnClickListener(v -> endStartupImage());
        mStartupImg.setOnClickListener(v -> clickStartupImage());

        if (viewModel.isStartupImageReady()) {
            showStartupImage();
        } else {
            afterStartupImage();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownTick);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    // ---- startup image ---------------------------------------------------------------------

    private void showStartupImage() {
        startupImageShown = true;
        ButterKnife.apply(mLoginViews, ViewUtils.VISIBILITY_SETTER, View.GONE);
        ButterKnife.apply(mAdViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
        DLImageLoader.loadUri(mStartupImg, viewModel.getStartupImageUri());
        countdown = viewModel.getStartupCountdown();
        showCountdown();
        handler.postDelayed(countdownTick, 1000L);
    }

    private void showCountdown() {
        mSkip.setText(String.format(Locale.getDefault(), SKIP, countdown));
    }

    /**
     * Only an image with somewhere to go reacts. The countdown ends at once, and the target is
     * opened by MainActivity, after signing in if no user is signed in yet.
     */
    private void clickStartupImage() {
        if (!startupImageShown || !viewModel.hasStartupTarget()) {
            return;
        }
        openStartupTarget = true;
        endStartupImage();
    }

    /**
     * Runs once, when the countdown ends or the image is skipped or tapped.
     */
    private void endStartupImage() {
        handler.removeCallbacks(countdownTick);
        if (!startupImageShown) {
            return;
        }
        startupImageShown = false;
        afterStartupImage();
    }

    private void afterStartupImage() {
        ButterKnife.apply(mAdViews, ViewUtils.VISIBILITY_SETTER, View.GONE);
        if (isSignedIn()) {
            openMain();
        } else {
            ButterKnife.apply(mLoginViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
            ButterKnife.apply(mLoginViews, ViewUtils.ENABLED_SETTER, true);
        }
    }

    // ---- policy tip ------------------------------------------------------------------------

    /**
     * The two titles in the tip open their pages on the web server.
     */
    private void initPolicyTip() {
        String text = String.format(POLICY_TIP, PRIVACY, USER_AGREEMENT);
        SpannableString tip = new SpannableString(text);
        linkPolicy(tip, text, PRIVACY, ApiConfig.webServerUrl + "privacy");
        linkPolicy(tip, text, USER_AGREEMENT, ApiConfig.webServerUrl + "agreement");
        mPolicyTip.setText(tip);
        mPolicyTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void linkPolicy(SpannableString tip, String text, final String title, final String url) {
        int start = TextUtils.isEmpty(title) ? -1 : text.indexOf(title);
        if (start < 0) {
            return;
        }
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("web_title", title);
                bundle.putString("web_url", url);
                WebViewActivity.start(SplashActivity.this, bundle);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // ---- sign-in ---------------------------------------------------------------------------

    /**
     * A user counts as signed in when the stored account has a login id and an access token.
     */
    private boolean isSignedIn() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getLoginId()) && !TextUtils.isEmpty(info.getAccessToken());
    }

    /**
     * The six sign-in buttons, told apart by id.
     */
    @OnClick({R.id.login_facebook_root, R.id.login_twitter, R.id.login_google, R.id.login_mail,
            R.id.login_phone_root, R.id.login_wechat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_facebook_root:
                loginWith(new FacebookLogin(this, this), Collections.singletonList("public_profile"));
                break;
            case R.id.login_twitter:
                loginWith(new TwitterLogin(this, this), null);
                break;
            case R.id.login_google:
                loginGoogle();
                break;
            case R.id.login_wechat:
                loginWeChat();
                break;
            case R.id.login_mail:
                openAccountLogin(MailLoginFragment.class.getSimpleName());
                break;
            case R.id.login_phone_root:
                openAccountLogin(PhoneLoginFragment.class.getSimpleName());
                break;
        }
    }

    private void loginWith(BaseLogin login, List<String> permissions) {
        loginHandler = login;
        login.login(permissions);
    }

    /**
     * GoogleLogin signs in through the client kept in AccountManager, which must be connected
     * first. The same client lets logout sign out of Google later.
     */
    private void loginGoogle() {
        final GoogleLogin login = new GoogleLogin(this, this);
        loginHandler = login;
        GoogleApiClient client = AccountManager.getInstance().getGoogleApiClient();
        if (client != null && client.isConnected()) {
            login.login(null);
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        client = new GoogleApiClient.Builder(DeeliveApplication.getInstance())
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Only a sign-in still waiting for this connection goes on.
                        if (!destroyed && loginHandler == login) {
                            login.login(null);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(result -> {
                    if (!destroyed && loginHandler == login) {
                        onError(login, BaseLogin.Platform.GOOGLE, BaseLogin.Action.LOGIN,
                                "connection failed: " + result.getErrorCode());
                    }
                })
                .build();
        AccountManager.getInstance().setGoogleApiClient(client);
        client.connect();
    }

    /**
     * WeChat answers through its own entry activity, which posts the answer as an AuthEvent.
     */
    private void loginWeChat() {
        if (!DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }
        loginWith(new WeChatLogin(this, this), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAuthEvent(AuthEvent event) {
        if (!"auth_response".equals(event.getName()) || !(loginHandler instanceof WeChatLogin)) {
            return;
        }
        // WeChatLogin reads the answer ("code", "errCode") from the extras of a result intent.
        Intent data = new Intent();
        data.putExtras((Bundle) event.getData());
        loginHandler.onActivityResult(0, RESULT_OK, data);
    }

    private void openAccountLogin(String fragmentName) {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("fragment_name", fragmentName);
        startActivityForResult(intent, REQUEST_ACCOUNT_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT_LOGIN) {
            if (resultCode == RESULT_OK && isSignedIn()) {
                openMain();
            }
            return;
        }
        // Facebook, Google and Twitter deliver their sign-in through the activity result.
        if (loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The platform has given its profile; the server sign-in follows, reported through the login
     * state.
     */
    @Override
    public void onSuccess(BaseLogin base, BaseLogin.Platform platform, BaseLogin.Action action) {
        if (action != BaseLogin.Action.LOGIN || destroyed) {
            return;
        }
        LoginInfo info = base.getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getId())) {
            Logger.error(TAG, platform + " gave no profile");
            ToastUtil.show(LOGIN_FAILED, true);
            return;
        }
        if (platform == BaseLogin.Platform.GOOGLE) {
            AccountManager.getInstance().setGoogleLogin(true);
        }
        // The profile's cover is the large picture, and its token field holds the profile's
        // description, used as the signature. WeChat's type field holds the sex.
        viewModel.login(base.getPlatformName(), info.getCoverUrl(), info.getToken(), info.getType(),
                info.getId(), info.getName(), platformToken(platform));
    }

    /**
     * Only Facebook's SDK hands out an access token here; the other platforms send none.
     */
    private static String platformToken(BaseLogin.Platform platform) {
        if (platform == BaseLogin.Platform.FACEBOOK) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null && token.getToken() != null) {
                return token.getToken();
            }
        }
        return "";
    }

    @Override
    public void onError(BaseLogin base, BaseLogin.Platform platform, BaseLogin.Action action, String msg) {
        if (action != BaseLogin.Action.LOGIN || destroyed) {
            return;
        }
        Logger.error(TAG, platform + " sign-in failed: " + msg);
        ToastUtil.show(LOGIN_FAILED, true);
    }

    @Override
    public void onCancel2(BaseLogin base, BaseLogin.Platform platform, BaseLogin.Action action) {
        if (action != BaseLogin.Action.LOGIN || destroyed) {
            return;
        }
        ToastUtil.show(LOGIN_CANCELED, true);
    }

    /**
     * While the server sign-in runs the buttons are off and the loading dialog shows. A signed-in
     * user goes on to MainActivity; a refused one gets the buttons back.
     */
    private void handleLoginState(DataResource resource) {
        if (resource == null || destroyed) {
            return;
        }
        switch (resource.getStatus()) {
            case DATA_LOADING:
                ButterKnife.apply(mLoginViews, ViewUtils.ENABLED_SETTER, false);
                loadingDialog.show();
                break;
            case DATA_COMPLETE:
                loadingDialog.dismiss();
                openMain();
                break;
            case DATA_ERROR:
                loadingDialog.dismiss();
                ButterKnife.apply(mLoginViews, ViewUtils.ENABLED_SETTER, true);
                ToastUtil.show(AUTH_TO_SERVER_FAILED, true);
                break;
        }
    }

    /**
     * Hands the launch extras (a push notification's, for instance) on to MainActivity, which acts
     * on them, together with the startup image tap.
     */
    private void openMain() {
        if (leaving) {
            return;
        }
        leaving = true;
        Bundle extras = getIntent().getExtras();
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        if (openStartupTarget) {
            bundle.putBoolean("click_start_img", true);
        }
        MainActivity.start(this, bundle);
        finish();
    }
}
