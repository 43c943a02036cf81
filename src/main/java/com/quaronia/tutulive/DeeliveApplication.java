/*
 * Process-wide Android application object. On start it publishes itself through a static accessor,
 * sets up the social-login, analytics and database SDKs, registers an activity tracker that
 * reports back to it, and sets the default pull-to-refresh views. It holds state shared by
 * screens: a heap-sized string cache, a WeChat handle that is released when every activity is
 * destroyed and recreated on demand, one recorded live activity that a newer live screen may
 * finish, and a screen-recording entity. It also builds the dependency components: one cached
 * application component, plus new lifecycle, withdraw and lottery components on each request.
 */
package com.quaronia.tutulive;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.LruCache;

import com.facebook.appevents.AppEventsLogger;
import com.quaronia.tutulive.di.ApplicationComponent;
import com.quaronia.tutulive.di.AppModule;
import com.quaronia.tutulive.di.DaggerApplicationComponent;
import com.quaronia.tutulive.di.DaggerLifecycleComponent;
import com.quaronia.tutulive.di.DaggerLotteryFragmentComponent;
import com.quaronia.tutulive.di.FragmentActivityModule;
import com.quaronia.tutulive.di.LifecycleComponent;
import com.quaronia.tutulive.di.LifecycleModule;
import com.quaronia.tutulive.di.LotteryFragmentComponent;
import com.quaronia.tutulive.di.WithdrawFragmentComponent;
import com.quaronia.tutulive.activity.RecordVideoActivity;
import com.quaronia.tutulive.activity.RoomActivity;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dlcommon.CommonManager;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.NetManager;
import com.quaronia.tutulive.dlwidget.ContextHolder;
import com.quaronia.tutulive.entity.ScreenRecordEntity;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.service.VerifyOrderService;
import com.quaronia.tutulive.util.ActivityLifecycleMonitor;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.view.BottomLoadingFooter;
import com.quaronia.tutulive.view.TopLoadingHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.umeng.analytics.MobclickAgent;

import jp.line.android.sdk.LineSdkContextManager;

public class DeeliveApplication extends MultiDexApplication implements ActivityLifecycleMonitor.ActivityStateListener {
    private ActivityLifecycleMonitor activityTracker;

    /**
     * Assigned in onCreate after super.onCreate, so getInstance returns null until the application
     * has been created.
     */
    private static DeeliveApplication instance;
    private IWXAPI wxApi;
    private Activity liveComponentActivity;
    private ScreenRecordEntity screenRecordEntity;
    private boolean busy = false;

    public static DeeliveApplication getInstance(){
        return instance;
    }

    public IWXAPI getWxApi(){
        // The handle is null again after onAllActivitiesDestroyed releases it; this call then
        // creates and registers a new one.
        if(wxApi == null) {
            initWxApi();
        }

        return wxApi;
    }
    
    public boolean getBusy(){
        return busy;
    }
    
    public void setBusy(boolean b){
        busy = b;
    }

    // Entries are weighed by the byte length of the cached value.
    public static LruCache<String,String> memoryCache=new
            LruCache<String, String>((int) (Runtime.getRuntime().maxMemory()/64)){
        // The budget is set when the class loads, as one sixty-fourth of the maximum heap in
        // bytes. For example, a 268,435,456-byte heap gives 4,194,304, and values totalling more
        // than that evict the least recently used entries.
        @Override
        protected int sizeOf(String key, String value) {
            return entrySize(key,value);
        }
        
        // Only the value is weighed and the key adds nothing. getBytes uses the platform default
        // charset, so "abc" weighs 3 while a multi-byte character weighs more than 1.
        protected int entrySize(String key, String value) {
            return value.getBytes().length;
        }

    };

    @Override
    public void onCreate() {
        // This line and the matching end log bracket the SDK, WeChat and database setup. The
        // analytics, tracker and refresh setup after the end log is not inside the measured span.
        Log.d("DeeliveApplication", "startup begin:" + System.currentTimeMillis());
        super.onCreate();
        instance = this;

        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(3))
                .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                .debug(true)
                .build();
        Twitter.initialize(config);

        AppEventsLogger.activateApp(this);

        LineSdkContextManager.initialize(this);

        initWxApi();
        
        DbManager.getInstance().init(this);
        ContextHolder.getInstance().setContext(this);

        Log.d("DeeliveApplication", "startup end:" + System.currentTimeMillis());

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);

        // From here on the monitor can call back onAllActivitiesDestroyed, and getTopActivity can
        // return an activity instead of null.
        activityTracker = new ActivityLifecycleMonitor(this, this);
        registerActivityLifecycleCallbacks(activityTracker);

        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new BottomLoadingFooter(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new TopLoadingHeader(context));
    }

    /**
     * Not called from onCreate, so the common, network and image-loader setup happens only when
     * some caller invokes it. Synchronized keeps two threads from running it at the same time.
     */
    public synchronized void initDependencies() {
        CommonManager.getInstance().init(this);
        NetManager.getInstance().init(this);
        DLImageLoader.initCache(this);
    }
    
    /**
     * Replaces any earlier reference without finishing that earlier activity.
     */
    public void setLiveComponentActivity(Activity activity){
        Logger.info("DeeliveApplication","recordLiveComponent");
        this.liveComponentActivity = activity;
    }

    /**
     * Keeps the recorded activity when the caller is of exactly the same RoomActivity class, or
     * when both are RecordVideoActivity instances; otherwise it finishes and forgets it. For
     * example, a recorded RoomActivity followed by a RecordVideoActivity caller is finished. With
     * nothing recorded the call does nothing.
     */
    public void removeLiveComponent(Activity activity){
        Logger.info("DeeliveApplication","removeLiveComponent");

        if(this.liveComponentActivity!=null){
            if(activity instanceof RoomActivity && liveComponentActivity instanceof RoomActivity && activity.getClass().equals(liveComponentActivity.getClass())){
                return;
            }else if(activity instanceof RecordVideoActivity && liveComponentActivity instanceof RecordVideoActivity){
                return;
            }else {
                this.liveComponentActivity.finish();
                this.liveComponentActivity = null;
            }

        }
    }

    /**
     * Forgets the recorded activity without finishing it, but only when the caller has exactly its
     * class. The argument must be non-null while an activity is recorded.
     */
    public void clearLiveComponentState(Activity activity){

        Logger.info("DeeliveApplication","clearLiveComponentState");

        if(this.liveComponentActivity!=null){
            if(activity.getClass().equals(liveComponentActivity.getClass())){
                this.liveComponentActivity = null;
            }
        }

    }
    
    public Activity getLiveComponent(){
        return this.liveComponentActivity;
    }

    public ScreenRecordEntity getScreenRecordEntity() {
        return screenRecordEntity;
    }

    public void setScreenRecordEntity(ScreenRecordEntity screenRecordEntity) {
        this.screenRecordEntity = screenRecordEntity;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onAllActivitiesDestroyed() {
        // Starts VerifyOrderService with the stop_verify action and resets gift state. It also
        // unregisters WeChat, which getWxApi later recreates.
        VerifyOrderService.start(this, "stop_verify");
        GiftManager.getInstance().reset();
        releaseWxApi();
    }

    public Activity getTopActivity(){
        return activityTracker == null ? null : activityTracker.getCurrentActivity();
    }

    public void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void releaseWxApi() {
        // Returns early once released, so a second all-destroyed callback does not touch a null
        // handle.
        if (wxApi == null)
            return;
        wxApi.unregisterApp();
        wxApi = null;
    }

    private ApplicationComponent appComponent;

    public ApplicationComponent getAppComponent() {
        // Built on first use and cached. The lifecycle components reuse this instance, so they
        // share its single session repository.
        if (appComponent == null)
            appComponent = createAppComponent();
        return appComponent;
    }

    protected ApplicationComponent createAppComponent() {
        return DaggerApplicationComponent.builder()
                .setAppModule(new AppModule(this))
                .build();
    }

    public WithdrawFragmentComponent getWithdrawComponent() {
        // A new withdraw component each call; its fragments receive newly created view models.
        return createWithdrawComponent();
    }

    protected WithdrawFragmentComponent createWithdrawComponent() {
        return getAppComponent().getWithdrawComponent();
    }

    public LifecycleComponent getLifecycleComponent(Lifecycle lifecycle) {
        // A new component each call, bound to the given lifecycle and to the shared application
        // component.
        return createLifecycleComponent(lifecycle);
    }

    protected LifecycleComponent createLifecycleComponent(Lifecycle lifecycle) {
        return DaggerLifecycleComponent.builder()
                .setLifecycleModule(new LifecycleModule(lifecycle))
                .setAppComponent(getAppComponent())
                .build();
    }

    public LotteryFragmentComponent getLotteryComponent(FragmentActivity fragmentActivity) {
        // A new component each call, independent of the application component. Its view model
        // comes from the activity's ViewModelProvider, so components built for the same activity
        // hand out the same LotteryViewModel.
        return createLotteryComponent(fragmentActivity);
    }

    protected LotteryFragmentComponent createLotteryComponent(FragmentActivity fragmentActivity) {
        return DaggerLotteryFragmentComponent.builder()
                .setLotteryModule(new FragmentActivityModule(fragmentActivity))
                .build();
    }
}
