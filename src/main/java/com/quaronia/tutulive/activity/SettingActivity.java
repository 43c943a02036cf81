/*
 * Settings screen that shows the app version and the combined size of two cache directories, and
 * sends each row's click to another screen or action. The cache size is summed on an RxJava io
 * thread and shown on the main thread. Clearing deletes the CACHE and CACHE_GIFT directories,
 * empties Fresco's image caches, and then measures again. The clear row stays disabled until a
 * size is shown and while a clear runs. onDestroy sets destroyed3 and disposes both pipelines so
 * late results do not touch views.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.FileUtils;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.fragment.FeedbackFragment;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppInfo;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBarHelper;

import io.reactivex.Observable;

public class SettingActivity extends BaseActivity implements TitleBar.OnBarClickListener {

    @BindString(R.string.clean_cache)
    String CLEANING_CACHE;

    @BindString(R.string.cache_size)
    String CACHE_SIZE;

    @BindString(R.string.about_deelive)
    String ABOUT_DEELIVE;

    @BindString(R.string.about_deelive)
    String ABOUT_TITLE;

    @BindView(R.id.setting_version)
    TextView mVersion;

    @BindView(R.id.setting_title)
    TitleBar mTitleBar;

    @BindView(R.id.cache_size)
    TextView mCache;

    @BindView(R.id.setting_clear_cache)
    RelativeLayout mClearCache;

    /**
     * Held so onDestroy can dispose them. Each new measure or clear overwrites the previous
     * handle.
     */
    private io.reactivex.disposables.Disposable cacheSizeDisposable;
    private io.reactivex.disposables.Disposable cleanCacheDisposable;
    /**
     * Set in onDestroy; both subscribers check it before touching views.
     */
    private boolean destroyed3 = false;

    public static void start(Context from, Bundle bundle) {
        Intent intent = new Intent(from, SettingActivity.class);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Two guards: the flag makes subscribers return early, and disposing stops any pending
        // work.
        destroyed3 = true;

        if (cacheSizeDisposable != null) {
            cacheSizeDisposable.dispose();
        }

        if (cleanCacheDisposable != null) {
            cleanCacheDisposable.dispose();
        }
    }

    private void setupViews() {
        mTitleBar.setOnWidgetClickListener(this);
        // Disabled until the first size arrives, so a clear cannot start before the initial
        // measurement.
        mClearCache.setEnabled(false);
        calculateCacheSize();
        // The version name gets a "V" prefix; for example, 1.2 is shown as "V1.2".
        TextViewUtil.setTextOrEmpty(mVersion, "V" + AppInfo.getVersionName());
    }

    @OnClick(2131231790)
    public void clearCache() {
        startClearCache();
    }

    @OnClick(2131231789)
    public void checkUpdate() {

    }

    @OnClick(2131231786)
    public void about() {
        Bundle bundle = new Bundle();
        bundle.putString("web_title", ABOUT_TITLE);
        bundle.putString("web_url", "http://m.sample-app.example/aboutus");
        WebViewActivity.start(this, bundle);
    }

    @OnClick(2131231791)
    public void feedback() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", FeedbackFragment.class.getSimpleName());
        bundle.putString("web_title", getString(R.string.feedback));
        bundle.putString("web_url", ApiConfig.webServerUrl + "feedback");
        ContainerActivity.start(this, bundle);
    }

    @OnClick(2131231788)
    public void blacklist() {
        BlacklistActivity.start(this, null);
    }

    /**
     * Logs out, opens SplashActivity and finishes, so pressing back does not return to this
     * screen.
     */
    @OnClick(2131231794)
    public void quit() {
        AccountManager.getInstance().logout();
        SplashActivity.start(this, null);
        finish();
    }

    @OnClick(2131231787)
    public void bindAccount() {
        BindAccountActivity.start(this, null);
    }

    @OnClick(2131230871)
    public void changePassword() {
        ChangePasswordActivity.start(this, null);
    }

    private void calculateCacheSize() {
        // Shows the CACHE_SIZE text until the background sum arrives.
        TextViewUtil.setTextOrEmpty(mCache, CACHE_SIZE);
        // just(0) only triggers the map. The two directory sizes are added on the io scheduler and
        // delivered on the main thread, where formatFileSize turns the byte count into a readable
        // unit such as kB or MB.
        cacheSizeDisposable = Observable.just(0)
                .map(integer ->
                        FileUtils.getDirSize(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE)) +
                                FileUtils.getDirSize(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_IMG))
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(size -> {
                    if (destroyed3) {
                        return;
                    }
                    TextViewUtil.setTextOrEmpty(mCache, Formatter.formatFileSize(SettingActivity.this, size));
                    // This re-enables the row both after the first measurement and after each
                    // clear, because a clear ends by calling calculateCacheSize.
                    mClearCache.setEnabled(true);
                });
    }

    private void startClearCache() {
        // Disabling the row first blocks a second clear while one is running.
        TextViewUtil.setTextOrEmpty(mCache, CLEANING_CACHE);
        mClearCache.setEnabled(false);
        // The deletions and the Fresco cache clear run on the io thread; the returned 0L only
        // signals completion.
        cleanCacheDisposable = Observable.just(0).map(integer -> {
            FileUtils.deleteFiles(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE), null);
            FileUtils.deleteFiles(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_GIFT), null);
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
            return 0L;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(size -> {
            if (destroyed3) {
                return;
            }
            // Measuring again reassigns cacheSizeDisposable and re-enables the row once the new
            // size is shown.
            calculateCacheSize();
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
