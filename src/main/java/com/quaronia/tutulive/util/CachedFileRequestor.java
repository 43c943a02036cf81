/*
 * Maps remote file urls to local paths in a work directory, where each file is named by hashing
 * its url. requestFile checks memory, then disk, and only then downloads, marking the url pending
 * with an empty path until the download ends. Success stores the real path and notifies weakly
 * held listeners on the main thread; failure forgets the url so it can be requested again.
 * getLocalPath repeats the memory and disk lookups without downloading. clear empties all state
 * and sets cancelled, which nothing in this class sets back to false.
 */
package com.quaronia.tutulive.util;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dlnet.api2.FileDownloader;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.RemoteFileEntity;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class CachedFileRequestor<T> {
    /**
     * Urls whose download is in flight; both public lookups return early for them, so a url is
     * downloaded at most once at a time.
     */
    private final ConcurrentLinkedQueue<String> pendingUrls = new ConcurrentLinkedQueue<>();
    /**
     * Url to local path, where an empty path marks a requested url that is not yet downloaded;
     * isFileCached treats that as not cached.
     */
    private final ConcurrentHashMap<String, String> localPaths = new ConcurrentHashMap<>();
    private final DLDirMgr.WorkDir workDir;
    /**
     * Listeners are held weakly, so a listener that is no longer referenced elsewhere is skipped
     * at notify time rather than kept alive.
     */
    private List<WeakReference<FileCacheListener<T>>> listeners = new ArrayList<>();
    private List<T> cachedItems = new ArrayList<>();
    private boolean cancelled = false;

    /**
     * Cached file response tunnel
     *
     * @param <T> 传入的Object泛型
     */
    public interface FileCacheListener<T> {
        void onFileCached(T item, String localPath, String url);
    }

    public CachedFileRequestor(DLDirMgr.WorkDir workDir) {
        this.workDir = workDir;
    }

    public void clear() {
        pendingUrls.clear();
        localPaths.clear();

        listeners.clear();
        cachedItems.clear();

        cancelled = true;
    }

    /**
     * 添加监听事件
     *
     * @param l 传入对应监听事件处理类
     */
    public void addListener(FileCacheListener<T> l) {
        // Duplicates are compared by identity, so adding the same listener twice keeps one entry.
        if (hasListener(l)) {
            return;
        }
        WeakReference<FileCacheListener<T>> calbackRef = new WeakReference<>(l);
        listeners.add(calbackRef);
    }

    /**
     * 移除对应监听事件
     *
     * @param l 传入要移除的监听事件
     */
    public void removeListener(FileCacheListener<T> l) {
        for (WeakReference<FileCacheListener<T>> ref : listeners) {
            if (ref != null && ref.get() == l) {
                // Returning right after the remove ends the loop, so iteration never goes on over
                // the list it just changed.
                listeners.remove(ref);
                return;
            }
        }
    }

    /**
     * 检测是否已有已有对应的监听事件
     *
     * @param l 传入需要检测的监听事件
     * @return 是否已添加该监听事件
     */
    private boolean hasListener(FileCacheListener<T> l) {
        for (WeakReference<FileCacheListener<T>> ref : listeners) {
            if (ref != null && ref.get() == l) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an empty url, a pending download or a file found neither in memory nor on
     * disk; a disk hit is stored in the map for later calls.
     */
    public String getLocalPath(String url, String md5) {
        if (TextUtils.isEmpty(url) || pendingUrls.contains(url)) {
            return null;
        }

        if (isFileCached(url)) {
            return localPaths.get(url);
        }
        // check disk
        String filename = PasswordHasher.hash(url);
        if (DLDirMgr.getInstance().isFileExists(DLDirMgr.getInstance().getDirPath(workDir), filename, false)) {
            // in disk
            String localPath = DLDirMgr.getInstance().getFilePath(DLDirMgr.getInstance().getDirPath(workDir), filename, false);
            localPaths.put(url, localPath);

            return localPaths.get(url);
        } else {
            return null;
        }
    }

    /**
     * 向服务器请求文件
     *
     * @param item 请求内容
     * @param url  文件页面路径
     * @param md5  文件MD5效验值
     */
    public void requestFile(final T item, final String url, final String md5) {
        if (TextUtils.isEmpty(url) || pendingUrls.contains(url)) {
            return;
        }

        if (isFileCached(url)) {
            return;
        }

        // check disk
        String filename = PasswordHasher.hash(url);
        if (DLDirMgr.getInstance().isFileExists(DLDirMgr.getInstance().getDirPath(workDir), filename, false)) {
            // in disk
            String localPath = DLDirMgr.getInstance().getFilePath(DLDirMgr.getInstance().getDirPath(workDir), filename, false);
            localPaths.put(url, localPath);

            return;
        }

        // request from server
        localPaths.put(url, "");
        pendingUrls.add(url);
        FileDownloader.getInstance().downloadRemoteFile(url, DLDirMgr.getInstance().getDirPath(workDir),
                md5, new NetSubscriber<RemoteFileEntity>() {
                    @Override
                    public void handleResult(RemoteFileEntity result) {
                        // After clear, finished downloads are ignored, so listeners are not
                        // called.
                        if (cancelled) {
                            return;
                        }
                        Logger.info("CachedFileRequestor", "success download:" + result.getLocalFilePath());
                        // The pending entry is removed by the source uri the downloader reports,
                        // while the path is stored under the url that was requested.
                        pendingUrls.remove(result.getSrcFileUri());
                        localPaths.put(url, result.getLocalFilePath());
                        notifyListeners(item, result.getLocalFilePath(), result.getSrcFileUri());
                    }

                    @Override
                    public void handleError(DLNetException exception, ResultCallback callback) {
                        Logger.error("CachedFileRequestor", "failed download:" + url);
                        pendingUrls.remove(url);
                        localPaths.remove(url);
                    }
                });
    }

    /**
     * 通知对应监听事件
     *
     * @param item      请求内容
     * @param localPath 本地文件路径
     * @param url       源文件路径
     */
    private void notifyListeners(final T item, final String localPath, final String url) {
        // A zero-delay timer on the main-thread scheduler moves the listener calls onto the main
        // thread, whatever thread the download result arrived on.
        Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    for (WeakReference<FileCacheListener<T>> ref : listeners) {
                        if (ref.get() != null) {
                            ref.get().onFileCached(item, localPath, url);
                        }
                    }
                }, throwable -> {
                    Logger.error("CachedFileRequestor", throwable.getMessage());
                });
    }

    /**
     * 判断文件是否能用
     *
     * @param url 文件路径
     * @return 文件能否正常使用结果
     */
    private boolean isFileCached(String url) {
        // An entry counts as cached only if its path is non-empty and the file still exists, so a
        // file deleted from disk is looked up or fetched again.
        if (localPaths.containsKey(url)) {
            String path = localPaths.get(url);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File f = new File(path);
            return f.exists();
        } else {
            return false;
        }
    }
}
