/*
 * Loads the gift catalogue from the server into the local database and an in-memory list, and
 * downloads each gift's icon, webp and gif files into the gift cache directory. init fetches the
 * catalogue, saveGiftConfig writes it, and preloadGiftFiles starts the downloads. The get*Path
 * methods return a local path once a file is on disk; otherwise they start or wait for a download
 * and return null. Finished downloads are announced on the Android main thread to weakly held
 * GiftListener instances. downloadingUrls and localPathCache are shared by both download paths, so
 * a url already in progress is not requested again.
 */
package com.quaronia.tutulive.util;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Gift;
import com.quaronia.tutulive.dlnet.api2.ConfigApi;
import com.quaronia.tutulive.dlnet.api2.FileDownloader;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.dlnet.entity.RemoteFileEntity;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class GiftManager {
    private static GiftManager instance;
    /**
     * Starts true and is set true again by reset. The catalogue retry in fetchGiftConfig runs only
     * while it is false.
     */
    private boolean stopped;

    /**
     * Urls with a download in flight; an entry is removed when that download succeeds or fails.
     */
    private final ConcurrentLinkedQueue<String> downloadingUrls = new ConcurrentLinkedQueue<>();
    /**
     * Maps a remote url to a local file path. An empty string marks a url whose download has
     * started but has no file yet.
     */
    private final ConcurrentHashMap<String, String> localPathCache = new ConcurrentHashMap<>();
    /**
     * Weak references, so a listener that is otherwise unreachable can be collected without
     * calling removeListener. Cleared references stay in the list and are skipped when notifying.
     */
    private List<WeakReference<GiftListener>> listeners;
    /**
     * In-memory copy of the catalogue, rebuilt from the database by getGiftResults when empty.
     */
    private List<GiftResult> giftResults;

    private GiftManager() {
        stopped = true;
        listeners = new ArrayList<>();
        giftResults = new ArrayList<>();
    }

    public void addListener(GiftListener listener) {
        // Registering the same object again, compared by identity, is ignored.
        if (hasListener(listener)) {
            return;
        }

        WeakReference<GiftListener> weakReference = new WeakReference<>(listener);
        listeners.add(weakReference);
    }

    public void removeListener(GiftListener listener) {
        for (WeakReference<GiftListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() == listener) {
                listeners.remove(weakReference);
                // Returning right after the removal also avoids continuing a for-each over a list
                // just modified, which would throw ConcurrentModificationException.
                return;
            }
        }
    }

    private boolean hasListener(GiftListener listener) {
        for (WeakReference<GiftListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() == listener) {
                return true;
            }
        }

        return false;
    }

    public String getIconPath(GiftResult gift) {
        // Icons are downloaded without a hash, while the gif and webp variants pass their md5
        // values to the downloader.
        return fetchGiftFile(gift, gift.getIcon(), null);
    }

    public String getGifPath(GiftResult gift) {
        return fetchGiftFile(gift, gift.getCover_gif(), gift.getGif_md5());
    }

    public String getWebpPath(GiftResult gift) {
        return fetchGiftFile(gift, gift.getIcon_webp(), gift.getWebp_md5());
    }

    // returns the cached local path, or null while the file is being downloaded
    private String fetchGiftFile(final GiftResult gift, String remoteUrl, String hash) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        }

        // A url that is already downloading returns null without a second request; the listener
        // call signals when it completes.
        if (downloadingUrls.contains(remoteUrl)) {
            return null;
        }

        // A cached entry counts only if it is non-empty and the file still exists. A deleted file
        // falls through and is downloaded again.
        if (isFileCached(remoteUrl)) {
            return localPathCache.get(remoteUrl);
        }

        // Marks the url before the request starts, so a second call during the download hits the
        // downloadingUrls check instead of starting another.
        localPathCache.put(remoteUrl, "");
        downloadingUrls.add(remoteUrl);

        final String url = remoteUrl;

        FileDownloader.getInstance().downloadRemoteFile(remoteUrl,
                DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_GIFT),
                hash,
                new NetSubscriber<RemoteFileEntity>() {
                    @Override
                    public void handleResult(RemoteFileEntity remoteFileEntity) {
                        // Success stores the downloaded file's path under the requested url and
                        // notifies listeners with the source uri reported by the downloader.
                        downloadingUrls.remove(remoteFileEntity.getSrcFileUri());
                        localPathCache.put(url, remoteFileEntity.getLocalFilePath());
                        notifyListeners(gift, remoteFileEntity.getSrcFileUri());
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        // Failure removes both markers, so the next call for this url tries again.
                        downloadingUrls.remove(url);
                        localPathCache.remove(url);
                    }
                });

        return null;
    }

    private void notifyListeners(final GiftResult gift, final String url) {
        // A zero-delay timer on the main-thread scheduler moves the callbacks onto the Android
        // main thread, whichever thread finished the download.
        Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    for (WeakReference<GiftListener> weakReference : listeners) {
                        if (weakReference.get() != null) {
                            weakReference.get().onGiftFetched(gift, url);
                        }
                    }

                }, t -> Logger.error("GiftConfig", t.getMessage()));
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }

        return instance;
    }

    public void init() {
        Logger.info("Download", "init");
        // Without a signed-in user, fetchGiftConfig returns at once and schedules no retry.
        fetchGiftConfig();
    }

    /**
     * Clears both download markers, the in-memory catalogue and all listeners; the database and
     * the files on disk are kept.
     */
    public void reset() {
        downloadingUrls.clear();
        localPathCache.clear();
        giftResults.clear();
        listeners.clear();
        stopped = true;
    }

    private void fetchGiftConfig() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }

        ConfigApi.getInstance().fetchGifts(AccountManager.getInstance()
                .getUserInfo().getAccessToken())
                .map(results -> {
                    saveGiftConfig(results);
                    preloadGiftFiles();

                    return new Object();
                })
                .subscribe(new NetSubscriber<Object>() {
                    @Override
                    public void handleResult(Object o) {
                        Logger.info("GiftConfig", "success");
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        if (stopped) {
                            return;
                        }

                        // retry after 20 seconds
                        Observable.timer(20000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                                .subscribe(aLong -> fetchGiftConfig());
                    }
                });
    }

    /**
     * Synchronized on the manager; returns the first catalogue entry whose code equals giftCode,
     * or null.
     */
    public synchronized GiftResult getGiftResultByCode(String giftCode) {
        List<GiftResult> giftResults = getGiftResults();
        for (GiftResult giftResult : giftResults) {
            if (giftResult.getCode().equals(giftCode)) {
                return giftResult;
            }
        }

        return null;
    }

    /**
     * Returns the in-memory list when it has entries; otherwise it converts every database row
     * with toGiftResult and keeps the new list. It returns null only when the database returns
     * null. An empty table gives an empty list, and the next call queries the database again.
     */
    public List<GiftResult> getGiftResults() {
        if (ListUtils.sizeOf(giftResults) != 0) {
            return giftResults;
        }

        List<Gift> gifts = DbManager.getInstance().getGiftApi().getGifts();
        if (gifts == null) {
            return null;
        }

        giftResults = new ArrayList<>();

        for (Gift gift : gifts) {
            giftResults.add(toGiftResult(gift));
        }

        return giftResults;
    }

    /**
     * Copies the stored row field by field into the network entity; a null row gives null.
     */
    private GiftResult toGiftResult(Gift gift) {
        if (gift == null) {
            return null;
        }

        GiftResult giftResult = new GiftResult();
        giftResult.setCode(gift.getCode());
        giftResult.setDiamonds(gift.getDiamonds());
        giftResult.setExp(gift.getExp());
        giftResult.setGiftid(gift.getGiftId());
        giftResult.setCover(gift.getCover());
        giftResult.setType(gift.getType());
        giftResult.setDuration(gift.getDuration());
        giftResult.setIcon(gift.getIcon());
        giftResult.setName(gift.getName());
        giftResult.setWidth(gift.getWidth());
        giftResult.setHeight(gift.getHeight());
        giftResult.setPosition(gift.getPosition());
        giftResult.setCover_gif(gift.getCoverGif());
        giftResult.setSite(gift.getSite());
        giftResult.setIcon_webp(gift.getIconWebp());
        giftResult.setWebp_md5(gift.getWebpMd5());
        giftResult.setGif_md5(gift.getGifMd5());

        return giftResult;
    }

    /**
     * Writes the server catalogue to the database. clearGifts runs first, then each result is
     * looked up by code and either saved as a new Gift or merged into the stored row.
     */
    private void saveGiftConfig(List<GiftResult> results) {
        DbManager.getInstance().getGiftApi().clearGifts();

        for (GiftResult result : results) {
            Gift gift = DbManager.getInstance().getGiftApi().getGift(result.getCode());

            if (gift == null) {
                gift = new Gift(null, result.getGiftid(), result.getExp(), result.getType(), result.getCode(),
                        result.getDiamonds(), result.getIcon(), null, result.getName(),
                        result.getCover(), result.getDuration(), result.getWidth(), result.getHeight(),
                        result.getPosition(), result.getCover_gif(), result.getSite(), result.getIcon(),
                        result.getIcon_webp(), result.getWebp_md5(), result.getGif_md5());

                DbManager.getInstance().getGiftApi().saveGift(gift);
            } else {
                if (gift.getDiamonds() != result.getDiamonds()) {
                    gift.setDiamonds(result.getDiamonds());
                }

                // String fields are overwritten only when the stored value is non-null and
                // differs, so a null stored value stays null. Numeric fields are compared with !=
                // and take the server value whenever they differ.
                if (gift.getCover() != null && !gift.getCover().equals(result.getCover())) {
                    gift.setCover(result.getCover());
                }

                if (gift.getWidth() != result.getWidth()) {
                    gift.setWidth(result.getWidth());
                }

                if (gift.getHeight() != result.getHeight()) {
                    gift.setHeight(result.getHeight());
                }

                if (gift.getName() != null && !gift.getName().equals(result.getName())) {
                    gift.setName(result.getName());
                }

                if (gift.getSite() != result.getSite()) {
                    gift.setSite(result.getSite());
                }

                if (gift.getCoverGif() != null && !gift.getCoverGif().equals(result.getCover_gif())) {
                    gift.setCoverGif(result.getCover_gif());
                }

                if (gift.getIconWebp() != null && !gift.getIconWebp().equals(result.getIcon_webp())) {
                    gift.setIconWebp(result.getIcon_webp());
                }

                if (gift.getIcon() != null && !gift.getIcon().equals(result.getIcon())) {
                    gift.setIcon(result.getIcon());
                }

                if (gift.getWebpMd5() != null && !gift.getWebpMd5().equals(result.getWebp_md5())) {
                    gift.setWebpMd5(result.getWebp_md5());
                }

                if (gift.getGifMd5() != null && !gift.getGifMd5().equals(result.getGif_md5())) {
                    gift.setGifMd5(result.getGif_md5());
                }

                DbManager.getInstance().getGiftApi().deleteGift(gift);
            }
        }
    }

    private void preloadGiftFiles() {
        // Reads the rows back from the database after saveGiftConfig, so only gifts stored there
        // are preloaded.
        List<Gift> gifts = DbManager.getInstance().getGiftApi().getGifts();

        for (Gift gift : gifts) {
            GiftResult result = toGiftResult(gift);

            // Same hash choice as the public get*Path methods.
            preloadGiftFile(result, gift.getIcon(), null);
            preloadGiftFile(result, gift.getIconWebp(), result.getWebp_md5());
            preloadGiftFile(result, gift.getCoverGif(), result.getGif_md5());
        }
    }

    /**
     * Works like fetchGiftFile but returns nothing. For a url not yet in localPathCache it first
     * checks disk, where the file name is PasswordHasher.hash of the url inside the gift cache
     * directory. An existing file is registered without downloading.
     */
    private void preloadGiftFile(final GiftResult gift, String remoteUrl, String hash) {

        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }

        if (downloadingUrls.contains(remoteUrl)) {
            return;
        }

        // A known url is downloaded again only when its path is empty or the file is gone.
        if (localPathCache.containsKey(remoteUrl)) {
            String localPath = localPathCache.get(remoteUrl);
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                return;
            }
        } else {
            // the local file name is derived from the url
            String localFileName = PasswordHasher.hash(remoteUrl);
            boolean isLocalExisting = DLDirMgr.getInstance().isFileExists(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_GIFT), localFileName, false);
            if (isLocalExisting) {
                localPathCache.put(remoteUrl, DLDirMgr.getInstance().getFilePath(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_GIFT), localFileName, false));
                return;
            }

            // Reserved with an empty path before the download, matching fetchGiftFile.
            localPathCache.put(remoteUrl, "");
        }

        downloadingUrls.add(remoteUrl);

        final String url = remoteUrl;
        FileDownloader.getInstance().downloadRemoteFile(remoteUrl,
                DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_GIFT),
                hash,
                new NetSubscriber<RemoteFileEntity>() {
                    @Override
                    public void handleResult(RemoteFileEntity remoteFileEntity) {
                        downloadingUrls.remove(remoteFileEntity.getSrcFileUri());
                        localPathCache.put(url, remoteFileEntity.getLocalFilePath());
                        // Notifies with the requested url, while fetchGiftFile passes the
                        // downloader's source uri.
                        notifyListeners(gift, url);
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        downloadingUrls.remove(url);
                        localPathCache.remove(url);
                    }
                });
    }

    /**
     * True only for an entry with a non-empty path whose file exists. The empty placeholder of a
     * running download and unknown urls both give false.
     */
    public boolean isFileCached(String url) {
        if (localPathCache.containsKey(url)) {
            String localPath = localPathCache.get(url);
            if (TextUtils.isEmpty(localPath)) {
                return false;
            }

            return new File(localPath).exists();
        }

        return false;
    }

    /**
     * Called on the main thread with the gift and the url that finished downloading.
     */
    public interface GiftListener {
        void onGiftFetched(GiftResult result, String url);
    }
}
