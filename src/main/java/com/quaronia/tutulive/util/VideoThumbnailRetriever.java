/*
 * Extracts frames from one video file as scaled bitmaps on a single background thread, for a strip
 * view or a listener. configure must run before getFrame, because the frame times and target size
 * come from it and are zero until then. getFrame returns a cached frame, or queues its extraction
 * and returns null. A finished frame is cached, then announced by redrawing the container and
 * calling the listener.
 */
package com.quaronia.tutulive.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.view.LinearBitmapContainer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoThumbnailRetriever implements ThumbnailSource{
    private int width;
    private int height;
    private int frameCount;
    private float duration;

    final LruCache<Integer, Bitmap> frameCache = new LruCache<>(60);
    /**
     * Indices already queued or running, so the same frame is never queued twice.
     */
    final Set<Integer> pendingFrames = Collections.synchronizedSet(new HashSet<Integer>());
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    final ExecutorService executor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(60),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Drop the oldest queued task to make room for the new one
                    if (!executor.isShutdown()) {
                        FrameTask task = (FrameTask) executor.getQueue().poll();
                        pendingFrames.remove(task.frameIndex);
                        executor.execute(r);
                    }
                }
            });
    private LinearBitmapContainer container;
    private FrameListener listener;

    /**
     * Each constructor sets only one of listener and container; the other stays null and is
     * skipped when a frame is ready.
     */
    public VideoThumbnailRetriever(String path, FrameListener listener){
        retriever.setDataSource(path);
        this.listener = listener;
    }

    public VideoThumbnailRetriever(String path, LinearBitmapContainer container){
        this.container = container;
        retriever.setDataSource(path);
    }

    /**
     * duration is the spacing between frames in milliseconds: FrameTask multiplies it by the index
     * and by 1000 to get microseconds.
     */
    public void configure(int width, int height, int frameCount, float duration){
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
        this.duration = duration;
    }

    public MediaMetadataRetriever getRetriever(){
        return retriever;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void release(){
        // shutdown refuses new tasks but lets those already queued finish; evictAll then empties
        // the cache.
        executor.shutdown();
        frameCache.evictAll();
    }

    public interface FrameListener{
        void onFrameReady(Bitmap frame, int index);
    }

    @Override
    public Bitmap getFrame(int index){
        Bitmap bitmap = frameCache.get(index);
        if(bitmap != null){
            return bitmap;
        }
        if(!pendingFrames.contains(index)) {
            pendingFrames.add(index);
            executor.execute(new FrameTask(index));
        }
        return null;
    }

    @Override
    public int getFrameCount(){
        return frameCount;
    }

    private final class FrameTask implements Runnable{
        int frameIndex;

        FrameTask(int frameIndex){
            this.frameIndex = frameIndex;
        }

        @Override
        public void run() {
            Logger.debug("ThumbnailRetriever","frameindex:"+frameIndex);
            // getFrameAtTime takes microseconds, so with duration 500, frame 3 is read at 3 * 500
            // * 1000 = 1,500,000 (1.5 s), using the nearest sync frame.
            Bitmap bitmap = getRetriever().getFrameAtTime((long)(frameIndex * duration * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if(bitmap == null){
                // On a null frame the index is cleared and requested again through getFrame, which
                // queues a fresh task for it.
                pendingFrames.remove(frameIndex);
                getFrame(frameIndex);
                return;
            }
            Bitmap fit = BitmapUtil.scaleBitmap(bitmap, width, height);
            frameCache.put(frameIndex, fit);
            if(container != null){
                container.postInvalidate();
            }
            if(listener != null){
                listener.onFrameReady(fit, frameIndex);
            }
            // Cleared only after the cache holds the frame, so a getFrame call in between finds it
            // cached and does not queue it again.
            pendingFrames.remove(frameIndex);
        }
    }
}
