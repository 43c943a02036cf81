/*
 * Detects screenshots in two ways. captureScreenshot grabs one frame of the screen through a
 * MediaProjection virtual display and an ImageReader on an RxJava io thread, then passes the
 * bitmap to the listener on the main thread and stops the projection. startObserving registers a
 * ContentObserver on external MediaStore images, and each change queries the newest image. If its
 * path looks like a screenshot and it was taken within five seconds of now, the listener gets the
 * path two seconds later on the main thread. lastSavedPath keeps the same file from being reported
 * twice in a row.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.ScreenRecordEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class ScreenShotMonitor {
    private static final String TAG = "ScreenShotMonitor";

    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Columns read from the newest row: the file path and the time taken in milliseconds.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    /**
     * Matched as substrings of the lowercased full path, so a folder name such as Screenshots
     * matches as well as a file name.
     */
    private static final String[] screenshotKeywords = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
            "截屏",
            "截图"
    };

    private Context context;
    private ScreenshotListener listener;
    private ContentObserver observer;
    private MediaProjection mediaProjection;
    private String lastSavedPath;
    private boolean observing = false;
    private HandlerThread handlerThread;
    /**
     * Runs the observer's callbacks on handlerThread's looper; set only by the three-argument
     * constructor.
     */
    private Handler handler;
    /**
     * Blocks a second capture while one is in flight; reset on both success and error.
     */
    private boolean capturing;

    public ScreenShotMonitor(Context context, ScreenshotListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Starts the given thread itself, so that thread must not be started yet, and builds the
     * observer on its looper. The two-argument constructor leaves observer and handler null.
     */
    public ScreenShotMonitor(Context context, ScreenshotListener listener, HandlerThread handlerThread) {
        this.listener = listener;
        this.context = context;
        this.handlerThread = handlerThread;
        this.handlerThread.start();

        handler = new Handler(this.handlerThread.getLooper());
        observer = new ScreenshotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    @TargetApi(21)
    public void captureScreenshot(final boolean delay) {
        if (capturing) {
            return;
        }
        capturing = true;
        ScreenRecordEntity screenRecordEntity = DeeliveApplication.getInstance().getScreenRecordEntity();
        // Takes the shared projection; both result paths stop it, so each capture uses it up.
        mediaProjection = screenRecordEntity.getMediaProjection();
        Observable.timer(0L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .map(new Function<Long,Bitmap>(){
                    @Override
                    public Bitmap apply(Long aLong) throws Exception{
                        Logger.debug(TAG,"screen cut start");
                        if(delay){
                            Thread.sleep(1500);
                        }
                        int width = ScreenUtils.getScreenWidth(context);
                        int height = ScreenUtils.getScreenHeight(context);
                        int dpi = (int) ScreenUtils.getDensity(context);

                        // Screen-sized RGBA_8888 reader holding up to two images.
                        ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                        mediaProjection.createVirtualDisplay("screen-mirror"
                                , width, height
                                , dpi
                                , DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR
                                , imageReader.getSurface(), null, null);

                        Image image = null;
                        int tryCount = 0;
                        final int tryMaxCount = 6;
                        // Polls at most six times with a 50 ms sleep after each try, so about 300
                        // ms at worst before giving up.
                        while (image == null && tryCount < tryMaxCount) {
                            image = imageReader.acquireLatestImage();
                            tryCount++;
                            Thread.sleep(50);
                        }

                        if (image == null) {
                            // Throwing sends control to the error consumer, which resets capturing
                            // and stops the projection.
                            throw new NullPointerException("acquire image failed");
                        }

                        int imageWidth = image.getWidth();
                        int imageHeight = image.getHeight();

                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowPadding = planes[0].getRowStride() - pixelStride * imageWidth;
                        // Width is padded to the row stride; for example, pixel stride 4 and 32
                        // bytes of padding add 8 columns, so the bitmap can be wider than the
                        // screen.
                        Bitmap bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);

                        // The bitmap already holds a copy of the pixels, so the image and reader
                        // can be closed before returning.
                        image.close();
                        imageReader.close();

                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        capturing = false;
                        mediaProjection.stop();
                        if (listener != null) {
                            listener.onCaptured(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        capturing = false;
                        mediaProjection.stop();
                    }
                });
    }

    public void startObserving() {
        // Repeated calls register the observer only once.
        if (observing) {
            return;
        }

        registerObserver(true);
        observing = true;
    }

    private void registerObserver(boolean register) {
        if (register) {
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        } else {
            ContentResolver resolver = context.getContentResolver();
            if (observer != null) {
                resolver.unregisterContentObserver(observer);
            }
        }
    }

    public void stopObserving() {
        if (!observing) {
            return;
        }

        registerObserver(false);
        observing = false;
    }

    private boolean isScreenshotName(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String lower = path.toLowerCase();
        Logger.debug(TAG, "lower:" + lower);
        for (String keyword :
                screenshotKeywords) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRecent(long createTime, long now) {
        // Uses the absolute difference, so a time up to 5000 ms away in either direction counts;
        // taken 3000 ms ago passes, 6000 ms ago does not.
        return (Math.abs(createTime - now)) <= 5000;
    }

    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // The limit clause is appended to the sort order, so only the newest row by date_added
            // comes back.
            cursor = context.getContentResolver().query(uri, projection, null, null, "date_added desc limit 1");
            if (cursor == null) {
                return;
            }

            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // The time passed on is DATE_TAKEN in epoch milliseconds, which isRecent compares
                // with currentTimeMillis.
                int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                String path = cursor.getString(dataIndex);
                // skip images saved by the app's own screen cut
                if (TextUtils.isEmpty(path) || !path.contains("screen_cut_")) {
                    // An empty path also gets through here, and then fails isScreenshotName in
                    // onImageAdded.
                    long dateAdded = cursor.getLong(dateAddedIndex);
                    onImageAdded(path, dateAdded);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onImageAdded(String path, long dateAdded) {
        // The same newest image is reported only once, even if several changes arrive for it.
        if (lastSavedPath != null && lastSavedPath.equals(path)) {
            return;
        }

        if (isScreenshotName(path)) {
            long now = System.currentTimeMillis();
            if (isRecent(now, dateAdded)) {
                Logger.debug(TAG, "Saved file:" + path);
                // Recorded only when the listener is notified, so an image that does not match
                // leaves the duplicate check unchanged.
                lastSavedPath = path;
                notifyListener(path);
            }
        }
    }

    private void notifyListener(final String path) {
        if (listener == null) {
            return;
        }

        // Delivery waits 2000 ms and runs on the main thread; the listener's null check happens
        // when it is scheduled.
        Observable.timer(2000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                listener.onSaved(path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Ignores selfChange and which row changed; each callback queries the newest image again on
     * the handler thread.
     */
    class ScreenshotObserver extends ContentObserver {
        private Uri uri;

        public ScreenshotObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.debug(TAG, "uri:" + uri);
            super.onChange(selfChange);
            queryLatestImage(uri);
        }
    }

    /**
     * onCaptured receives the bitmap from captureScreenshot and onSaved the path of a detected
     * screenshot file, both on the main thread.
     */
    public interface ScreenshotListener {
        void onCaptured(Bitmap bitmap);
        void onSaved(String path);
    }
}
