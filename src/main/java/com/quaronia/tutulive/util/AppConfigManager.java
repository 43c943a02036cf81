/*
 * Keeps the app's server-side configuration for the logged-in user in step with the server, using
 * the user's access token from AccountManager. loadAll starts eight independent requests. Product,
 * conversion and report lists are written to the database, replacing the old rows. App and
 * startup-ad settings go into DLPreference. Live quality, emoji ids and the share template are
 * held in memory on the singleton. Each failed request schedules its own reload 30 seconds later
 * on the RxJava io scheduler, and a loaded flag per config stops further retries once a request
 * has succeeded.
 */
package com.quaronia.tutulive.util;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Playback;
import com.quaronia.tutulive.dldb.entity.Progress;
import com.quaronia.tutulive.dldb.entity.Tag;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.ConfigApi;
import com.quaronia.tutulive.dlnet.api2.FileDownloader;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.AppConfigResult;
import com.quaronia.tutulive.dlnet.entity.ConversionResult;
import com.quaronia.tutulive.dlnet.entity.ProductResult;
import com.quaronia.tutulive.dlnet.entity.RemoteFileEntity;
import com.quaronia.tutulive.dlnet.entity.ReportResult;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.dlnet.entity.ShareTemplate;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.LiveQuality;
import com.quaronia.tutulive.event.UpdateEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppConfigManager {
    /**
     * Held only in memory and set by a successful loadShareTemplate, so getShareTemplate returns
     * null until that first response arrives.
     */
    private ShareTemplate shareTemplate;

    /**
     * Created lazily by getInstance; the private constructor means this is the only instance.
     */
    private static AppConfigManager instance = null;

    /**
     * Each loaded flag records whether the last request for its config succeeded: true on any
     * success, including an empty response, and false on error or a missing token; the matching
     * retry method reads it before scheduling.
     */
    private boolean productsType0Loaded = false;
    private boolean productsType1Loaded = false;
    private boolean reportsLoaded = false;
    private boolean conversionsLoaded = false;
    private boolean appConfigLoaded = false;
    private boolean shareTemplateLoaded = false;
    private boolean adLoaded = false;

    /**
     * Starts as LiveQuality(null) so getLiveQuality never returns null, and is replaced only when
     * the server sends a non-empty bitrate list.
     */
    private LiveQuality liveQuality = new LiveQuality(null);
    /**
     * The same list object for the life of the singleton; loadAppConfig clears and refills it in
     * place.
     */
    private List<Integer> expressions = new ArrayList<>();


    private AppConfigManager() {
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the live list rather than a copy, so callers holding it see the contents change when
     * the app config reloads.
     */
    public List<Integer> getExpressions() {
        return expressions;
    }

    public LiveQuality getLiveQuality() {
        return liveQuality;
    }

    /**
     * Reads the heartbeat that loadAppConfig stored, which is 15 when the server sent 0; before
     * the first successful load it is whatever DLPreference returns for an unset key.
     */
    public int getHeartBeat() {
        return DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_HEART_BEAT);
    }

    public ShareTemplate getShareTemplate() {
        return shareTemplate;
    }

    /**
     * Does nothing without a logged-in user; otherwise each loader issues its own request with its
     * own callback, and none waits for another, so the results can arrive in any order.
     */
    public void loadAll() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }

        loadProductsType0();

        loadProductsType1();

        loadConversions();

        loadReports();

        loadAppConfig();

        loadAd();

        loadShareTemplate();

        loadHotTask();
    }

    /**
     * Unlike loadAppConfig, a missing user here returns without scheduling a retry, so this list
     * is fetched again only through a later loadAll.
     */
    private void loadProductsType0() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }

        ConfigApi.getInstance().fetchPaymentConfig(AccountManager.getInstance().getUserInfo().getAccessToken(), new NetSubscriber<List<ProductResult>>() {
            @Override
            public void handleResult(List<ProductResult> content) {
                // The flag is set before the empty check, so a null or empty list counts as
                // success and stops retries, leaving the stored type 0 rows unchanged.
                productsType0Loaded = true;
                // toProductEntities builds a fresh list on each call; this call serves only the
                // null test, and the list that is saved comes from the second call.
                if (toProductEntities(content, 0) == null) {
                    return;
                }

                // Deleting the type 0 rows first makes the save a replacement rather than an
                // append; rows stored with type 1 are not touched.
                DbManager.getInstance().getConfigApi().deletePayments(0);
                DbManager.getInstance().getConfigApi().savePayments(toProductEntities(content, 0));
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                productsType0Loaded = false;
                // A failed request leads to one new attempt 30 seconds later; if that attempt also
                // fails, its handler schedules the next, so attempts repeat until one succeeds.
                retryProductsType0();
            }
        });
    }

    /**
     * Maps each server product to a Progress entity tagged with productType, so rows of both lists
     * can share one table; for example, three results with type 1 give three entities each of type
     * 1. Returns null for a null or empty input.
     */
    private List<Progress> toProductEntities(List<ProductResult> results, int productType) {
        if (results == null || results.size() == 0) {
            return null;
        }

        List<Progress> productEntities = new ArrayList<>();
        for (ProductResult product0 : results) {
            Progress product = new Progress();
            product.setDesc(product0.getDesc());
            product.setType(productType);
            product.setDiamonds(product0.getDiamonds());
            product.setPrice(product0.getPrice());
            product.setProductId(product0.getProductid());
            product.setFreeOffer(product0.getFree_offer());
            productEntities.add(product);
        }

        return productEntities;
    }

    // Tries again after 30 seconds until the request has succeeded.
    private void retryProductsType0() {
        // The flag is read only when the retry is scheduled; the timer lambda calls
        // loadProductsType0 without checking it again.
        if (productsType0Loaded) {
            return;
        }

        // Observable.timer emits once after 30000 ms on the io scheduler, so the reload and its
        // request start from a background thread; the error branch only logs.
        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadProductsType0();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * Same flow as loadProductsType0, but for the list from fetchWeChatList, stored as type 1.
     */
    private void loadProductsType1() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }

        ConfigApi.getInstance().fetchWeChatList(AccountManager.getInstance().getUserInfo().getAccessToken(), new NetSubscriber<List<ProductResult>>() {
            @Override
            public void handleResult(List<ProductResult> content) {
                productsType1Loaded = true;
                if (toProductEntities(content, 1) == null) {
                    return;
                }

                // Replaces only the type 1 rows, so a refresh of one product list never removes
                // the other.
                DbManager.getInstance().getConfigApi().deletePayments(1);
                DbManager.getInstance().getConfigApi().savePayments(toProductEntities(content, 1));
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                productsType1Loaded = false;
                retryProductsType1();
            }
        });
    }

    private void retryProductsType1() {
        if (productsType1Loaded) {
            return;
        }

        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadProductsType1();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * A missing user returns without a retry; an empty or null response counts as success and
     * keeps the stored conversions.
     */
    private void loadConversions() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }

        ConfigApi.getInstance().fetchConversionConfig(AccountManager.getInstance().getUserInfo().getAccessToken(), new NetSubscriber<List<ConversionResult>>() {
            @Override
            public void handleResult(List<ConversionResult> content) {
                conversionsLoaded = true;
                List<Playback> entities = toConversionEntities(content);
                if (entities == null) {
                    return;
                }

                // Clears every stored conversion before saving, so the table holds exactly the
                // latest non-empty server list.
                DbManager.getInstance().getConfigApi().clearConversions();
                DbManager.getInstance().getConfigApi().saveConversions(entities);
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                conversionsLoaded = false;
                retryConversions();
            }
        });
    }

    private void retryConversions() {
        if (conversionsLoaded) {
            return;
        }

        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadConversions();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * Copies the product id, description, gold and point of each conversion into a Playback
     * entity; returns null for a null or empty input, which the caller treats as nothing to save.
     */
    private List<Playback> toConversionEntities(List<ConversionResult> results) {
        if (results == null || results.size() == 0) {
            return null;
        }

        List<Playback> conversionEntities = new ArrayList<>();
        for (ConversionResult conversion0 : results) {
            Playback conversion = new Playback();
            conversion.setProductId(conversion0.getProduct_id());
            conversion.setDescription(conversion0.getDescription());
            conversion.setGold(conversion0.getGold());
            conversion.setPoint(conversion0.getPoint());
            conversionEntities.add(conversion);
        }

        return conversionEntities;
    }

    /**
     * Same pattern as loadConversions, storing the report codes and messages as Tag rows.
     */
    private void loadReports() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }

        ConfigApi.getInstance().fetchReportConfig(AccountManager.getInstance().getUserInfo().getAccessToken(), new NetSubscriber<List<ReportResult>>() {
            @Override
            public void handleResult(List<ReportResult> content) {
                reportsLoaded = true;
                List<Tag> entities = toReportEntities(content);
                if (entities == null) {
                    return;
                }

                // Clears all stored reports first, so a successful non-empty response fully
                // replaces the previous list.
                DbManager.getInstance().getConfigApi().clearReports();
                DbManager.getInstance().getConfigApi().saveReports(entities);
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                reportsLoaded = false;
                retryReports();
            }
        });
    }

    private void retryReports() {
        if (reportsLoaded) {
            return;
        }

        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadReports();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * Keeps only the code and message of each report; returns null for a null or empty input.
     */
    private List<Tag> toReportEntities(List<ReportResult> results) {
        if (results == null || results.size() == 0) {
            return null;
        }

        List<Tag> reportEntities = new ArrayList<>();
        for (ReportResult report0 : results) {
            Tag report = new Tag();
            report.setCode(report0.getCode());
            report.setMsg(report0.getMsg());
            reportEntities.add(report);
        }

        return reportEntities;
    }

    /**
     * Unlike the database loaders, a missing user or empty token schedules a retry here, so this
     * keeps polling every 30 seconds until a token exists.
     */
    private void loadAppConfig() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccessToken())) {
            appConfigLoaded = false;
            retryAppConfig();
            return;
        }

        // Sends the installed version name from AppInfo along with the token and the constant 1.
        ConfigApi.getInstance().fetchAppConfig(
                userInfo.getAccessToken(),
                AppInfo.getVersionName(),
                1,
                new NetSubscriber<AppConfigResult>(null) {
                    @Override
                    public void handleResult(AppConfigResult configResult) {
                        appConfigLoaded = true;
                        // An absent or empty bitrate list keeps the previous LiveQuality instead
                        // of clearing it.
                        List<AppConfigResult.BitrateQuality> btrs = configResult.getBtr();
                        if (btrs != null && btrs.size() != 0) {
                            liveQuality = new LiveQuality(btrs);
                        }

                        // A 0 from the server is treated as unset and replaced by a default: 0
                        // gives 2 and 5 stays 5; heartbeat, share interval, heartbeat count and
                        // push stream timeout below follow the same rule.
                        int levelThreshold = configResult.getLevel_threshold();
                        if (levelThreshold == 0) {
                            levelThreshold = 2;
                        }
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_LEVEL_THRESHOLD, levelThreshold);

                        int heartBeat = configResult.getHeartbeat();
                        if (heartBeat == 0) {
                            heartBeat = 15;
                        }
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_HEART_BEAT, heartBeat);

                        int shareTimeInterval = configResult.getShare_time_Interval();
                        if (shareTimeInterval == 0) {
                            shareTimeInterval = 120;
                        }
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_SHARE_TIME_INTERVAL, shareTimeInterval);

                        // These flags and values are stored as received with no default, so a 0
                        // from the server overwrites any earlier value.
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_REPORT_STREAM_QUALITY, configResult.getReport_stream_quality());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_ADJUST_BITRATE, configResult.getAdjust());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_SERVER_VESRSION, configResult.getVersion());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_UPDATE, configResult.getUpdate());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_MUSIC, configResult.getMusic());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_INCOME, configResult.getBalls());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_WITHDRAW, configResult.getWithdraw());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_CONVERT, configResult.getConvert());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_PUSH_STREAM_EXIT, configResult.getPush_stream_exit());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_REPORT_SOCKET_LOG, configResult.getReport_socketio_report());

                        int heartBeatNum = configResult.getHeartbeat_num();
                        if (heartBeatNum == 0) {
                            heartBeatNum = 4;
                        }
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_HEART_BEAT_NUM, heartBeatNum);

                        // Kept as a long to match getPush_stream_timeout; 0 becomes 60.
                        long pushStreamTimeout = configResult.getPush_stream_timeout();
                        if (pushStreamTimeout == 0) {
                            pushStreamTimeout = 60;
                        }
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_PUSH_STREAM_TIMEOUT, pushStreamTimeout);

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_REPORT_PAY_LOG, configResult.getPaylog());

                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_DNS_LOG, configResult.getDnslog());

                        // Cleared and refilled in place so that lists already handed out by
                        // getExpressions show the new ids.
                        expressions.clear();
                        expressions.addAll(configResult.getExps());

                        // All preferences are written before this check, so subscribers to the
                        // update event read values that are already current.
                        if (configResult.getUpdate() == 0) {
                            return;
                        }

                        // The event carries the whole config result, so subscribers get the update
                        // details without another request.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateEvent("update_event", configResult));
                    }

                    @Override
                    public void handleError(DLNetException ex, ResultCallback rc) {
                        appConfigLoaded = false;
                        retryAppConfig();
                    }
                });
    }

    /**
     * Reached both from a failed request and from a missing token; the flag is checked only when
     * scheduling, not when the timer fires.
     */
    private void retryAppConfig() {
        if (appConfigLoaded) {
            return;
        }

        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadAppConfig();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * A missing user or token schedules a retry, as in loadAppConfig.
     */
    private void loadAd() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccessToken())) {
            adLoaded = false;
            retryAd();
            return;
        }

        ConfigApi.getInstance().fetchLaunchBanner(userInfo.getAccessToken(), new NetSubscriber<ADResult>() {
            @Override
            public void handleResult(ADResult adResult) {
                // Marked loaded before the image is handled, so a failed image download does not
                // repeat the banner request.
                adLoaded = true;
                applyStartupAd(
                        adResult.getImg(),
                        adResult.getCount_down(),
                        adResult.getUrl(),
                        adResult.getContent(),
                        adResult.getAction(),
                        adResult.getLoginid());
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                adLoaded = false;
                retryAd();
            }
        });
    }

    private void retryAd() {
        if (adLoaded) {
            return;
        }

        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadAd();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * Stores the startup banner settings in preferences and caches its image in the CONFIG work
     * directory.
     */
    private void applyStartupAd(String imageUrl, int countDown, String url, String title, String action, String loginId) {
        // An empty image URL or a zero countdown turns the banner off by clearing the image and
        // countdown; the URL, title, action and login id from an earlier banner are left in place.
        if (TextUtils.isEmpty(imageUrl) || countDown == 0) {
            DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_IMAGE, "");
            DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_COUNTDOWN, 0);
            return;
        }

        DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_URL, url);
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_TITLE, title);
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_ACTION, action);
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_LOGINID, loginId);

        // PREF_STARTUP_IMAGE holds the URL of the last image that downloaded successfully, so it
        // is read before any write here.
        String startUpImage = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_IMAGE);
        // The hash of the image URL is the file name used for the cache check below.
        String imageName = PasswordHasher.hash(imageUrl);

        DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_COUNTDOWN, countDown);

        // The image is already cached, no need to download it again.
        if (imageUrl.equals(startUpImage) && DLDirMgr.getInstance().isFileExists(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CONFIG), imageName, false)) {
            return;
        }

        // The image URL is saved only after a successful download, so after a failure the cache
        // check fails next time and the image is fetched again on the next ad load.
        FileDownloader.getInstance().downloadRemoteFile(imageUrl,
                DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CONFIG),
                null,
                new NetSubscriber<RemoteFileEntity>() {
                    @Override
                    public void handleResult(RemoteFileEntity obj) {
                        DLPreference.getInstance().put(DLPreference.PrefID.PREF_STARTUP_IMAGE, imageUrl);
                    }

                    @Override
                    public void handleError(DLNetException ex, ResultCallback rc) {
                        Logger.error("AppConfigMgr", ex.getErrorMsg());
                    }
                });
    }

    /**
     * Keeps the template only in memory, so it is fetched again on each process start.
     */
    private void loadShareTemplate() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccessToken())) {
            shareTemplateLoaded = false;
            retryShareTemplate();
            return;
        }

        ConfigApi.getInstance().fetchShareTemplate(userInfo.getAccessToken(), 1, new NetSubscriber<ShareTemplate>() {
            @Override
            public void handleResult(ShareTemplate template) {
                shareTemplateLoaded = true;

                // Overwrites any earlier template, including with a null body if the server sends
                // one.
                shareTemplate = template;
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                Logger.error("AppConfigMgr", ex.getMessage());
                shareTemplateLoaded = false;
                retryShareTemplate();
            }
        });
    }

    private void retryShareTemplate() {
        if (shareTemplateLoaded) {
            return;
        }

        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadShareTemplate();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

    /**
     * Publishes the hot task result as an event instead of storing it; a missing user or token
     * returns without a retry.
     */
    private void loadHotTask() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccessToken())) {
            return;
        }

        OtherApiClient.getInstance().getHotTask(userInfo.getAccessToken(), new NetSubscriber<RoomTaskResult>() {
            @Override
            public void handleResult(RoomTaskResult obj) {
                // postSticky keeps the last event in EventBus, so subscribers that register later
                // still receive it.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new UpdateEvent("hot_task", obj));
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback rc) {
                Logger.error("AppConfigMgr", ex.getErrorMsg());
                retryHotTask();
            }
        });
    }

    /**
     * There is no loaded flag to check here; each failure schedules exactly one more attempt, so
     * retries continue every 30 seconds until one succeeds.
     */
    private void retryHotTask() {
        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(s -> {
                    loadHotTask();
                }, throwable -> {
                    Logger.error("AppConfigMgr", throwable.getMessage());
                }
        );
    }

}
