/*
 * Makes small video thumbnails by file path on one background thread and caches up to 60 of them.
 * getThumbnail returns a cached bitmap at once, or queues a load and returns null. When a load
 * finishes, the bitmap is cached and handed to every registered listener. loadingUrls records
 * paths already queued, so repeated requests do not queue the same path twice.
 */
package com.quaronia.tutulive.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    final Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * sizeOf is not overridden, so the limit of 60 counts entries, not bytes.
     */
    final LruCache<String, Bitmap> thumbnailCache = new LruCache<>(60);

    private List<ThumbnailListener> listeners = new ArrayList<>();
    /**
     * A core size of 0, a maximum of 1 and a 20-slot queue mean loads run one at a time on at most
     * one worker; when 20 tasks are already waiting, the handler below takes over.
     */
    final ExecutorService executor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(20),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Drop the oldest queued task to make room for the new one
                    if (!executor.isShutdown()) {
                        ThumbnailTask task = (ThumbnailTask) executor.getQueue().poll();
                        // The dropped path is removed from loadingUrls so a later getThumbnail
                        // call can queue it again.
                        loadingUrls.remove(task.path);
                        executor.execute(r);
                    }
                }
            });

    private ThumbnailLoader(){

    }

    public static ThumbnailLoader getInstance(){
        if(instance == null){
            synchronized (ThumbnailLoader.class){
                if(instance == null){
                    instance = new ThumbnailLoader();
                }
            }
        }
        return instance;
    }

    public interface ThumbnailListener{
        void onThumbnailLoaded(String thumbnail, Bitmap bitmap);
    }

    public void addListener(ThumbnailListener listener){
        if(listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(ThumbnailListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public Bitmap getThumbnail(String path){
        Bitmap bitmap = thumbnailCache.get(path);
        if(bitmap != null){
            return bitmap;
        }
        if(!loadingUrls.contains(path)) {
            loadingUrls.add(path);
            executor.execute(new ThumbnailTask(path));
        }
        return null;
    }

    private class ThumbnailTask implements Runnable{
        private String path;

        ThumbnailTask(String path){
            this.path = path;
        }

        @Override
        public void run() {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
            if(TextUtils.isEmpty(path) || bitmap == null){
                return;
            }
            thumbnailCache.put(path, bitmap);
            loadingUrls.remove(path);
            // Listeners run on the worker thread, not the caller's, so UI work inside them must be
            // posted to the main thread.
            for(ThumbnailListener listener : listeners){
                listener.onThumbnailLoaded(path,bitmap);
            }
        }

    }
}
