/*
 * Hosts the app's main screen: a bottom RadioGroup swaps one of four freshly created fragments
 * into the content container, and the live button opens a chooser between live streaming and video
 * recording. onCreate sets up shared managers, location permission, push and startup ad routing,
 * the user refresh, the messaging socket and the check-in view model in that order, and stops
 * early when no user is stored. Location flows from permission to a GoogleApiClient connected in
 * onStart and dropped in onStop, then to the fused last location, preferences and an address
 * lookup service whose result returns through AddressResultReceiver. EventBus events drive update
 * prompts, the room task banner, socket recovery and tab switches.
 */
package com.quaronia.tutulive.activity;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bolts.AppLinks;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.event.UpdateEvent;
import com.quaronia.tutulive.letter.LetterUserRepository;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.TokenClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.AppConfigResult;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.fragment.HomeFollowFragment;
import com.quaronia.tutulive.fragment.HomeFragment;
import com.quaronia.tutulive.fragment.HomeMyFragment;
import com.quaronia.tutulive.fragment.HomeVideoListFragment;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.report.LocationReporter;
import com.quaronia.tutulive.report.StartupReporter;
import com.quaronia.tutulive.report.UMengReporter;
import com.quaronia.tutulive.service.DLFileService;
import com.quaronia.tutulive.service.FetchAddressIntentService;
import com.quaronia.tutulive.service.VerifyOrderService;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AdActionRouter;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.EmoticonMgr;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.NotificationUtil;
import com.quaronia.tutulive.util.PermissionManager;
import com.quaronia.tutulive.util.RoomTaskMgr;
import com.quaronia.tutulive.util.SocketManager;
import com.quaronia.tutulive.util.TagLogger;
import com.quaronia.tutulive.util.TagManager;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.VipConfigManager;
import com.quaronia.tutulive.viewmodel.CheckInViewModel;
import com.quaronia.tutulive.widget.CheckInDialog;
import com.quaronia.tutulive.widget.LiveChooseDialog;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also the callback target for GoogleApiClient connection events and for the nav bar's check
 * changes; these are registered with this in initLocationClient and initNavBar.
 */
public class MainActivity
        extends BaseFragmentActivity
        implements RadioGroup.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set true only in initLocationClient and false when permission is denied; requestLocation
     * does nothing while it is false, so nothing connects before permission arrives.
     */
    private boolean locationPermitted; // 定位权限是否已获取

    /**
     * Null until location permission is granted; every use null-checks it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Last fix from the fused provider, handed to the address service by fetchAddress.
     */
    private Location lastLocation;
    /**
     * Created together with the client; fetchAddress skips the lookup while it is null.
     */
    private AddressResultReceiver addressReceiver;

    /**
     * Index of the shown tab (0 home, 1 follow, 2 video, 3 me); showRoomTaskBanner reads it to
     * decide whether a new banner starts paused.
     */
    private int navIndex;

    @BindView(R.id.nav_home)
    RadioButton mHome;

    @BindView(R.id.nav_user)
    RadioButton mUser;

    @BindView(R.id.nav_follow)
    RadioButton mFollow;

    @BindView(R.id.nav_video)
    RadioButton mVideo;

    @BindView(R.id.nav_bar_root)
    RadioGroup mNavBar;

    @BindView(R.id.main_root)
    RelativeLayout mMainRoot;

    /**
     * Filled by the injectMainActivity call in onCreate, before loadUserId is called on it.
     */
    LetterUserRepository startupManager;

    /**
     * Only set when a user is stored at onCreate, so onWindowFocusChanged null-checks it.
     */
    CheckInViewModel checkInViewModel;
    CheckInDialog checkInDialog;
    /**
     * Hot task banner rebuilt on each hot_task event; it plays only while the home tab is shown.
     */
    private RoomTaskMgr roomTaskBanner;

    /**
     * Tab to re-check in onResume; defaults to Home when none has been chosen.
     */
    private RadioButton currentNavButton;

    private LiveChooseDialog liveChooseDialog;

    /**
     * Messaging socket client; created once a token is fetched and replaced when its reconnects
     * run out.
     */
    private SocketManager messagerClient;
    /**
     * Token from the last successful fetch, reused to rebuild the socket in handleSocketEvent.
     */
    private String token;

    /**
     * Time of the last back press that showed the exit tip; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Opens this activity, copying any extras so onCreate can read the push and startup ad flags.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects location each time the activity becomes visible, since onStop disconnects the
        // client.
        requestLocation();
    }

    /**
     * With permission, connects the client if GPS is on; otherwise prompts to open location
     * settings at most once per day. The timestamp is written before the dialog shows, so a deny
     * also silences it for a day, and the settings screen is opened with request code 0, which
     * onActivityResult matches.
     */
    private void requestLocation() {
        if(!locationPermitted) {
            return;
        }
        if(DLDevice.isGpsEnabled(this)) {
            if(googleApiClient != null) {
                googleApiClient.connect();
            }
        } else {
            if(ViewUtils.isOlderThanOneDay(DLPreference.getInstance().getLong(DLPreference.PrefID.PREF_GPS_DIALOG_TIME_STAMP))) {
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_GPS_DIALOG_TIME_STAMP, System.currentTimeMillis());
                DialogUtil.createConfirmDialog(this, R.string.need_gps_title, R.string.need_gps_content, R.string.allow, R.string.deny, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Toast.makeText(MainActivity.this, R.string.switch_on_gps, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }, null);

            }
        }
    }

    /*
     * on focus, fetch the check-in result
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            if(checkInViewModel != null) {
                checkInViewModel.fetchCheckResultOncePerDay();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the location settings request from requestLocation; if the user turned GPS on
        // there, connect now instead of waiting for the next onStart.
        if (requestCode == 0) {
            if (googleApiClient != null) {
                if (DLDevice.isGpsEnabled(this)) {
                    googleApiClient.connect();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed here and in onResume so a chooser left open by clickLive does not stay up
        // after the screen is left or shown again.
        if (liveChooseDialog != null && liveChooseDialog.isShowing()) {
            liveChooseDialog.dismiss();
        }
        if(googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (liveChooseDialog != null && liveChooseDialog.isShowing()) {
            liveChooseDialog.dismiss();
        }
        // On the first resume this checks Home, and the RadioGroup's change listener then shows
        // the home fragment; later resumes restore the last selected tab.
        if (currentNavButton == null) {
            currentNavButton = mHome;
        }
        currentNavButton.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // The streaming library is set up here and released in onDestroy, so it lives as long as
        // this activity.
        RTCMediaStreamingManager.init(getApplicationContext(), 3);
        ((DeeliveApplication) getApplication()).getAppComponent().injectMainActivity(this);
        setContentView(R.layout.activity_main);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Binds the nav views and click handlers; initNavBar below needs mNavBar already bound.
        ButterKnife.bind(this);
        // Registered for the three @Subscribe handlers; unregistered first in onDestroy.
        EventBus.getDefault().register(this);
        // A grant reaches initLocationClient either through this callback or through
        // onRequestPermissionsResult.
        PermissionManager.getInstance().requestLocation(this, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                initLocationClient();
            }

            @Override
            public void onDenied() {
                locationPermitted = false;
            }
        });

        // 礼物纯缓存获取下
        GiftManager.getInstance().init();
        AppConfigManager.getInstance().loadAll();
        VipConfigManager.getInstance().refresh();
        // init表情
        EmoticonMgr.getInstance().init();
        // 加载新手向导数据
        GuideManager.getInstance().loadGuideStates();
        StartupReporter.reportStartup();
        Logger.debug("MainActivity", "onCreate");
        initNavBar();
        // 验证充值订单
        VerifyOrderService.start(this, "verify_order");
        // 上报充值纪录
        DLFileService.start(this, "report_paylog");
        // Extras from start() or a notification; may be null, which handleStartupAd checks for.
        Bundle bundle = getIntent().getExtras();
        // Push notification处理
        NotificationUtil.openActivityForPush(MainActivity.this, bundle);
        // 开屏广告跳转处理
        handleStartupAd(bundle);
        // 更新user info
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // With no stored user, setup stops here: no user refresh, messaging socket, app link
        // report, user ID load, check-in view model or location report.
        if (userInfo == null) return;
        // Refreshes the stored user from the server; errors are ignored and the old info stays.
        UserClient.getInstance().showUser(userInfo.getAccessToken(),
                userInfo.getLoginId(), new NetSubscriber<UserResult>() {
            @Override
            public void handleResult(UserResult result) {
                AccountManager.getInstance().updateUserInfo(userInfo, result);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {

            }
        });

        // 启动后的一些后台任务
        runStartupTasks();
        //IM登录
        if (messagerClient == null) {
            // Starts the token fetch that leads to the socket connection; it retries every 60
            // seconds until it succeeds or the activity is destroyed.
            fetchMessagerToken(userInfo.getLoginId());
        }
        // 深度链接fb邀请
        handleAppLinks();
        // 获取字母用户ID
        startupManager.loadUserId();

        // Observing with this activity as owner delivers results only while it is started and
        // drops the observers on destroy.
        checkInViewModel = ViewModelProviders.of(this).get(CheckInViewModel.class);
        checkInDialog = CheckInDialog.create(this, checkInViewModel);
        checkInViewModel.getCheckResultData().observe(this, checkResult -> checkInDialog.handleCheckResult(checkResult));
        checkInViewModel.getCheckInData().observe(this, checkInResult -> checkInDialog.handleCheckInState(checkInResult));

        // Reports an empty address at startup; the real address follows from AddressResultReceiver
        // once the lookup succeeds.
        LocationReporter.reportLocation("");
    }

    /**
     * Marks permission granted, builds a client on the application context with this activity as
     * both listeners, and tries to connect at once, since onStart may already have run while
     * permission was pending.
     */
    private void initLocationClient() {
        locationPermitted = true;
        googleApiClient = new GoogleApiClient.Builder(DeeliveApplication.getInstance())
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API).build();
        // A null handler makes onReceiveResult run on the thread that sends the result instead of
        // the main thread.
        addressReceiver = new AddressResultReceiver(null);

        requestLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // PermissionManager checks the returned results; a grant builds the client the same way as
        // the onGranted callback.
        if(PermissionManager.getInstance().checkPermissionResult(requestCode, permissions, grantResults)) {
            initLocationClient();
        } else {
            locationPermitted = false;
        }
    }

    /**
     * When launched by tapping the startup image, rebuilds the ad from the URL, title, action and
     * login ID saved in preferences and routes it like any other ad action.
     */
    private void handleStartupAd(Bundle bundle) {
        if (bundle == null) return;
        boolean clickStartup = bundle.getBoolean("click_start_img", false);
        if (clickStartup) {
            String url = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_URL);
            String text = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_TITLE);
            String action = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_ACTION);
            String loginId = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_LOGINID);
            ADResult adResult = new ADResult();
            adResult.setAction(action);
            adResult.setContent(text);
            adResult.setUrl(url);
            adResult.setLoginid(loginId);
            AdActionRouter.getInstance().handleAction(MainActivity.this, adResult);
        }
    }

    /**
     * Reports a Facebook invite link: the one in the launching intent if present, otherwise a
     * deferred link fetched asynchronously. Any exception, including one from a missing user, is
     * only logged.
     */
    private void handleAppLinks() {

        try {
            final String loginId = AccountManager.getInstance().getUserInfo().getLoginId();
            Uri targetUrl =
                    AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
            if (targetUrl != null) {
                String path = targetUrl.toString();
                UMengReporter.reportFbInvite(
                        this,
                        path,
                        loginId
                );
            } else {
                // The callback receives null when there is no deferred link, and then reports
                // nothing.
                AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
                    if (appLinkData == null) return;
                    String path = appLinkData.getTargetUri().toString();
                    UMengReporter.reportFbInvite(
                            MainActivity.this,
                            path,
                            loginId);
                });
            }
        } catch (Exception e) {
            Logger.error("MainActivity", e.getMessage());
        }

    }

    /**
     * Fetches a messaging token and, on success, opens the socket and publishes it as the shared
     * SocketManager instance. On error it schedules itself again after 60 seconds on an io thread;
     * each step checks the destroyed flag so the loop ends once the activity is gone.
     */
    private void fetchMessagerToken(final String loginId) {
        if (destroyed) return;

        TokenClient
                .getInstance()
                .fetchToken(
                        loginId,
                        "messager",
                        "",
                        "2_0_0",
                        new NetSubscriber<TokenResult>() {
                            @Override
                            public void handleResult(TokenResult result) {
                                // The reply can arrive after onDestroy; a socket created then
                                // would never be closed by onDestroy.
                                if (destroyed) return;
                                token = result.getToken();
                                messagerClient = new SocketManager(MainActivity.this);
                                messagerClient.connect(token, ApiConfig.sioServerUrl);
                                SocketManager.setInstance(messagerClient);
                            }

                            @Override
                            public void handleError(DLNetException e, ResultCallback callback) {
                                // 60秒后重试
                                Observable.timer(60L, TimeUnit.SECONDS)
                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .subscribe(tick -> {
                                            if (destroyed) return;
                                            fetchMessagerToken(loginId);
                                        });
                            }
                        });
    }

    // 启动后的后台任务
    private void runStartupTasks() {
        // 重置log上传状态
        new TagLogger(null).reset();
    }

    /**
     * Only logs; the new intent's extras are not processed here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("MainActivity", "onNewIntent");
    }

    /**
     * Releases what onCreate set up: streaming library, check-in dialog, EventBus registration,
     * order verification, location callbacks, socket and emoticons.
     */
    @Override
    protected void onDestroy() {
        RTCMediaStreamingManager.deinit();
        if(checkInDialog != null && checkInDialog.isShowing()) {
            checkInDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // 停止充值订单的验证
        VerifyOrderService.start(this, "stop_verify");
        if(googleApiClient != null) {
            googleApiClient.unregisterConnectionFailedListener(this);
            googleApiClient.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        }
        if(messagerClient != null) {
            // Closing the socket ends messaging; the token retry loop stops separately on the
            // destroyed check.
            messagerClient.close();
        }
        // 等Activity销毁时，再释放
        EmoticonMgr.getInstance().release();

    }

    /**
     * The listener must be set before onResume checks a tab, or the first fragment would never be
     * shown.
     */
    private void initNavBar() {
        mNavBar.setOnCheckedChangeListener(this);
        TagManager.getInstance().loadTags(false, null);
    }

    /**
     * Maps the checked button to a tab index and shows that tab. An unknown ID leaves navIndex and
     * currentNavButton unchanged, so the current tab is shown again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.nav_home:
                currentNavButton = mHome;
                navIndex = 0;
                break;
            case R.id.nav_follow:
                currentNavButton = mFollow;
                navIndex = 1;
                break;
            case R.id.nav_video:
                currentNavButton = mVideo;
                navIndex = 2;
                break;
            case R.id.nav_user:
                currentNavButton = mUser;
                navIndex = 3;
                break;
            default:
                break;
        }
        showFragment(navIndex);
    }

    /**
     * @param index 0=home,1=follow,2=video,3=me
     */
    private void showFragment(int index) {
        //通知活动显示更新
        if (roomTaskBanner != null) {
            // The banner plays only on the home tab (index 0); every other tab pauses it.
            if (index == 0) {
                roomTaskBanner.resume();
            } else {
                roomTaskBanner.pause();
            }
        }
        // Replaces with a new fragment each time, so a tab's fragment state is not kept across
        // switches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, createFragment(index));
        transaction.commit();
    }

    /**
     * Indexes match onCheckedChanged; anything outside 0 to 3 yields null.
     */
    private Fragment createFragment(int index) {
        if (index == 0) {
            return new HomeFragment();
        } else if (index == 1)
            return new HomeFollowFragment();
        else if (index == 2)
            return new HomeVideoListFragment();
        else if (index == 3)
            return new HomeMyFragment();
        return null;
    }

    /**
     * Needs two back presses within 2000 ms to exit. A press at t=10000 shows the tip and is
     * consumed; a press at t=11500 (1500 ms later) reaches super, while one at t=12500 (2500 ms
     * later) shows the tip again and restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastBackPressTime == 0L || System.currentTimeMillis() - lastBackPressTime >= 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show(R.string.exit_tip, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles app-level events by name: update prompts, logout and the hot task banner. No thread
     * mode is given, so EventBus calls it on the posting thread.
     */
    @Subscribe
    public void handleSystemEvent(final UpdateEvent event) {

        switch (event.getName()) {
            case "update_event":
                AppConfigResult result = (AppConfigResult) event.getData();
                checkAppUpdate(result);
                break;
            case "user_logout":
                if (roomTaskBanner != null) {
                    roomTaskBanner.destroy();
                }
                break;
            case "hot_task":
                RoomTaskResult data = (RoomTaskResult) event.getData();
                showRoomTaskBanner(data);
                break;
        }
    }

    /**
     * Builds a banner for this single task above the nav bar, aligned right and raised 40 dp,
     * replacing the previous banner reference. Tapping a task with act 1 opens its URL in the web
     * view, with zoom off when this task's type is 3. The banner starts playing only if the home
     * tab is current.
     */
    private void showRoomTaskBanner(final RoomTaskResult result) {
        roomTaskBanner = new RoomTaskMgr(this, mMainRoot, R.id.nav_bar_root, 2, Collections.singletonList(result), null);
        roomTaskBanner.show2();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomTaskBanner.getRootView().getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = ScreenUtils.dp2px(this, 40);
        roomTaskBanner.setListener(new RoomTaskMgr.OnTaskClickListener() {
            @Override
            public void onTaskAction(RoomTaskResult data) {
                if (data.getAct() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_title", data.getTitle());
                    bundle.putString("web_url", data.getUrl());
                    if (result.getType() == 3) {
                        bundle.putBoolean("web_zoom", false);
                    }
                    WebViewActivity.start(MainActivity.this, bundle);
                }
            }
        });
        if (navIndex == 0) {
            roomTaskBanner.resume();
        } else {
            roomTaskBanner.pause();
        }
    }

    /**
     * check update if need update
     */

    private void checkAppUpdate(final AppConfigResult result) {

        // For update 1 the prompt shows at most once per 24 hours per version: the same non-empty
        // version shown within 86400000 ms returns early. E.g. version shown at T, same version at
        // T+3h returns, while at T+25h or with a new version the prompt shows and T and the
        // version are stored. Other update values skip this check.
        if (result.getUpdate() == 1) {
            long lastShowDialogTime = DLPreference.getInstance().getLong(DLPreference.PrefID.PREF_LAST_UPDATE_TIME);
            String lastShowDialogVersion = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_UPDATE_VERSION);
            long now = System.currentTimeMillis();
            if (!TextUtils.isEmpty(lastShowDialogVersion) &&
                    lastShowDialogVersion.equals(result.getVersion()) &&
                    lastShowDialogTime != 0l &&
                    (now - lastShowDialogTime) <= 86400000l) {
                return;
            }
            DLPreference.getInstance().put(DLPreference.PrefID.PREF_LAST_UPDATE_TIME, now);
            DLPreference.getInstance().put(DLPreference.PrefID.PREF_UPDATE_VERSION, result.getVersion());

        }
        String ok = this.getResources().getString(R.string.update);
        String cancel = this.getResources().getString(R.string.cancel);

        // Not cancelable, so the user must pick a button. With update 2, either button reports to
        // analytics and kills the process, so the app closes whichever is chosen.
        new MaterialDialog.Builder(this)
                .title(result.getUpdate_title())
                .content(result.getUpdate_content())
                .cancelable(false)
                .positiveText(ok)
                .negativeText(cancel)
                .onPositive((dialog, action) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    if (!result.getLink().startsWith("http://") && !result.getLink().startsWith("https://")) {
                        result.setLink("http://" + result.getLink());
                    }
                    Uri downloadUri = Uri.parse(result.getLink());
                    intent.setData(downloadUri);
                    startActivity(intent);
                    if (result.getUpdate() == 2) {
                        MobclickAgent.onKillProcess(MainActivity.this);
                        System.exit(0);
                    }

                }).onNegative((dialog, action) -> {
                    dialog.dismiss();
                    if (result.getUpdate() == 2) {
                        MobclickAgent.onKillProcess(MainActivity.this);
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * Marks Google services as available, then reads the last known fused location. The permission
     * check must pass before getLastLocation is called; a null location leaves the stored
     * coordinates unchanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        AccountManager.getInstance().setGoogleLogin(true);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    lastLocation = location;
                    if (lastLocation != null) {
                        // Coordinates are stored as strings before the address lookup starts.
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_LONGITUDE, String.valueOf(lastLocation.getLongitude()));
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_LATITUDE, String.valueOf(lastLocation.getLatitude()));
                        fetchAddress();
                    }
                }
            });
        }
    }

    /**
     * Hands the location and the receiver to FetchAddressIntentService; the answer returns through
     * AddressResultReceiver. Skips the lookup until initLocationClient has created the receiver.
     */
    private void fetchAddress() {
        if (addressReceiver == null)
            return;
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.quaronia.tutulive.RECEIVER", addressReceiver);
        intent.putExtra("com.quaronia.tutulive.LOCATION_DATA_EXTRA", lastLocation);
        startService(intent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only error code 9 clears the Google login flag; other failures change nothing.
        if(connectionResult.getErrorCode() == 9) {
            AccountManager.getInstance().setGoogleLogin(false);
        }
    }

    /**
     * A suspended connection is ignored; the next onStart reconnects.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Static, so it holds no reference to the activity. Result code 0 carries the address and
     * country code: the country code goes to preferences and the address to the location report;
     * other codes are ignored.
     */
    private static class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                String addressOutput = resultData.getString("com.quaronia.tutulive.RESULT_DATA_KEY");
                String countryCode = resultData.getString("com.quaronia.tutulive.COUNTRY_CODE_KEY");
                DLPreference.getInstance().put(DLPreference.PrefID.PREF_COUNTRY_CODE, countryCode);
                LocationReporter.reportLocation(addressOutput);
            }
        }
    }

 /*
  * 主页 直播按钮
  */
    @OnClick(R.id.nav_live)
    public void clickLive() {
        // A new dialog is made on each tap and kept in liveChooseDialog so onStop and onResume can
        // dismiss it; LIVE opens the streaming screen and any other choice opens
        // VideoPreProcessActivity.
        liveChooseDialog = LiveChooseDialog.newInstance(this, type -> {
            if (type == LiveChooseDialog.LiveType.LIVE) {
                RoomStreamingActivity.start(this, null);
            } else {
                VideoPreProcessActivity.start(this, null);
            }
            liveChooseDialog.dismiss();
        });
        liveChooseDialog.show();
    }

    /**
     * Clicking a tab posts a refresh for it; the switch itself comes from onCheckedChanged, so
     * tapping the tab already shown only refreshes.
     */
    @OnClick(R.id.nav_home)
    public void clickHot() {
        EventBus.getDefault().post(new RefreshEvent("refresh_hot"));
    }

    @OnClick(R.id.nav_follow)
    public void clickFollow() {
        EventBus.getDefault().post(new RefreshEvent("refresh_follow"));
    }

    @OnClick(R.id.nav_video)
    public void clickVideo() {
        EventBus.getDefault().post(new RefreshEvent("refresh_video"));
    }

    /**
     * A connect success sends the socket login. When the socket has used up its reconnects it is
     * closed and replaced by a new one on the saved token, also published as the shared instance;
     * without a client or token the event is ignored.
     */
    @Subscribe
    public void handleSocketEvent(SocketEvent event) {
        switch (event.getName()) {
            case "socket_connect_success":
                if (messagerClient != null) {
                    messagerClient.sendMsgSocketLogin();
                }
                break;
            case "socket_reconnect_max":
                if (messagerClient == null || TextUtils.isEmpty(token)) {
                    return;
                }
                messagerClient.close();
                messagerClient = new SocketManager(this);
                messagerClient.connect(token, ApiConfig.sioServerUrl);
                SocketManager.setInstance(messagerClient);
                break;
        }
    }

    /**
     * MAIN mode delivers on the main thread, where the fragment transaction from onCheckedChanged
     * runs. Hot page show and hide mirror the banner's resume and pause from showFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(NavigationEvent event) {
        switch (event.getName()) {
            case "hot_page_show":
                if (roomTaskBanner != null) {
                    roomTaskBanner.resume();
                }
                break;
            case "hot_page_hide":
                if (roomTaskBanner != null) {
                    roomTaskBanner.pause();
                }
                break;
            case "navi_to_user_fragment":
                // Calls the listener directly, so the user fragment shows and currentNavButton
                // becomes mUser without the radio button being checked here; the next onResume
                // checks it.
                onCheckedChanged(mNavBar, R.id.nav_user);
                break;
        }
    }
}
