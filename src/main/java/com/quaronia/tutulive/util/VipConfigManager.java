/*
 * Holds the VIP grade configurations fetched from ConfigApi with the signed-in user's access
 * token, and answers lookups by grade name. It also warms the Fresco image pipeline with each
 * grade's icon and animation images. refresh starts a load. When there is no user or the request
 * fails, a 30-second RxJava timer on the io scheduler calls the loader again, and this repeats
 * until a fetch succeeds. The configs list and the loaded flag are the shared state: the network
 * callbacks write them, and findVipConfig reads the list, returning null until the first success.
 */
package com.quaronia.tutulive.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.ConfigApi;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.VipConfigResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VipConfigManager {
    /**
     * Set true only in the success callback. scheduleRetry returns early while it is true.
     */
    private boolean loaded;
    private static VipConfigManager instance;
    private List<VipConfigResult> configs = null;

    private VipConfigManager() {
    }

    public static VipConfigManager getInstance() {
        if (instance == null) {
            synchronized (VipConfigManager.class) {
                if (instance == null) {
                    instance = new VipConfigManager();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        loadVipConfig();
    }

    /**
     * Matches by exact, case-sensitive equals on each config name, and the first match in list
     * order wins. A null or empty grade gives null, as does a list for which ListUtils reports
     * size 0.
     */
    public VipConfigResult findVipConfig(String vipGrade) {
        if (ListUtils.sizeOf(configs) == 0 || TextUtils.isEmpty(vipGrade)) {
            return null;
        }
        for (VipConfigResult config : configs) {
            if (config.getName().equals(vipGrade)) {
                return config;
            }
        }
        return null;
    }

    private void loadVipConfig() {
        // Without a signed-in user there is no token, so the API is not called and a retry is
        // scheduled instead.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            loaded = false;
            scheduleRetry();
            return;
        }
        ConfigApi.getInstance().fetchVipConfig(userInfo.getAccessToken(), new NetSubscriber<List<VipConfigResult>>() {
            @Override
            public void handleResult(List<VipConfigResult> vipConfigResultList) {
                loaded = true;
                // Each success replaces the whole list rather than merging into it.
                VipConfigManager.this.configs = vipConfigResultList;
                for (VipConfigResult result : vipConfigResultList) {
                    List<String> imageList;
                    // Each grade's image list is the animation's needCacheImage list when present,
                    // otherwise a new list, and then the icon is appended. A grade with two
                    // animation images prefetches three urls.
                    if (result.getAnimation() != null && result.getAnimation().getNeedCacheImage() != null) {
                        imageList = result.getAnimation().getNeedCacheImage();
                    } else {
                        imageList = new ArrayList<>();
                    }
                    imageList.add(result.getIcon());
                    cacheImages(imageList);
                }
            }

            @Override
            public void handleError(DLNetException apiEx, ResultCallback resultCallback) {
                // A failure marks the data not loaded and schedules the next attempt.
                loaded = false;
                scheduleRetry();
            }
        });
    }

    private void scheduleRetry() {
        // Skips scheduling once a load has succeeded.
        if (loaded) {
            return;
        }
        // try loading again after 30 seconds
        Observable.timer(30000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // Runs on an io thread. If this attempt fails too, it schedules another timer, so
                // attempts continue every 30 s until one succeeds.
                loadVipConfig();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("VipConfigMgr", throwable.getMessage());
            }
        });
    }

    private void cacheImages(List<String> needCacheImage) {
        for (String url : needCacheImage) {
            // With progressive rendering off, the pipeline delivers a single final decoded image.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(false)
                    .build();
            // Fetching the decoded image places it in Fresco's caches. The subscriber only logs,
            // and CallerThreadExecutor runs its callbacks on whichever thread delivers the result.
            com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, DeeliveApplication.getInstance().getApplicationContext());
            dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

                @Override
                protected void onFailureImpl(
                        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                    Logger.debug("VipConfigMgr", "onFailureImpl");
                }

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    Logger.debug("VipConfigMgr", "onNewResultImpl");
                }
            }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
        }
    }
}
