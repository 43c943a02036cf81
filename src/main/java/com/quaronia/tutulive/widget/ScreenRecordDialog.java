/*
 * Shows a captured screenshot or a recorded video in a fixed-size, non-cancelable dialog with
 * close, save and share actions. A dialog built from a bitmap writes it on a background thread to
 * a timestamped PNG in the screenshot directory and takes that file as its path. A dialog built
 * from a bundle gets the path directly. For video, the player is created when the surface appears,
 * prepared asynchronously and started from onPrepared, and dismiss stops and releases it.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.BitmapUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnPreparedListener;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ScreenRecordDialog extends Dialog implements SurfaceHolder.Callback, PLOnPreparedListener {
    private static final String TAG = "ScreenRecordDialog";
    /**
     * Local file of the video or image; for bitmap dialogs it is set by the background save in
     * onCreate.
     */
    private String streamPath; // 流路径
    /**
     * Any value other than these two hides both the surface and the image.
     */
    private String displayType; // 显示类型 record_video, screenshot

    @BindView(R.id.player_surface_view)
    SurfaceView mSurfaceView; // 播放view

    @BindView(R.id.screen_shot)
    SimpleDraweeView mScreenShot;   // 截图

    /**
     * Set only by createFromScreenshot; whether it is present decides if close deletes the file
     * and if save publishes it.
     */
    private Bitmap screenshot;

    // 播放视频对象
    PLMediaPlayer player;

    public ScreenRecordDialog(Context context, int theme) {
        super(context, theme);
    }

    // 从参数创建
    public static ScreenRecordDialog createFromBundle(Context context, Bundle bundle){
        ScreenRecordDialog dialog = new ScreenRecordDialog(context, R.style.recDialogStyle);
        dialog.readArguments(bundle);
        return dialog;
    }

    /**
     * The bitmap is only held here; onCreate writes it to disk.
     */
    public static ScreenRecordDialog createFromScreenshot(Context context, String displayType, Bitmap screenshot){
        ScreenRecordDialog dialog = new ScreenRecordDialog(context, R.style.recDialogStyle);
        dialog.displayType = displayType;
        dialog.screenshot = screenshot;
        return dialog;
    }

    public void readArguments(Bundle bundle){
        displayType = bundle.getString("rec_display_type");
        streamPath = bundle.getString("stream_path");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_display_dialog);
        ButterKnife.bind(this);
        setupViews();

        // A zero-delay timer on the io scheduler moves the PNG write off the main thread. It runs
        // only with a bitmap and no path, and streamPath is assigned before the write begins.
        Observable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(aLong -> {
                    if(screenshot != null && TextUtils.isEmpty(streamPath)){
                        String savePath;
                        String filename = "screen_cut_" + ViewUtils.currentTimestamp() + ".png";
                        savePath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.SCREEN_SHOT) + "/" + filename;
                        streamPath = savePath;
                        try {
                            Logger.debug(TAG, "save image start: " + savePath);
                            BitmapUtil.saveBitmap(screenshot, savePath);
                            Logger.debug(TAG, "save image end");
                        }catch(Exception e) {
                            Logger.error(TAG, e.getMessage());
                        }
                    }
                },
                        e -> Logger.error(TAG, e.getMessage()));
    }

    @Override
    public void dismiss() {
        // The guard lets screenshot dialogs, which never create a player, use the same dismiss
        // from close, save and back.
        if(player != null){
            player.stop();
            player.release();
        }
        super.dismiss();
    }

    private void setupViews(){
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Example: a 1080x1920 screen gives an 864x1440 window.
        int width = (screenWidth * 4) / 5;
        int height = (screenHeight * 3) / 4;

        getWindow().setLayout(width, height);

        // Back is handled in onKeyDown instead, which dismisses.
        setCancelable(false);

        if(displayType.equals("screenshot")) {
            mSurfaceView.setVisibility(View.GONE);
            mScreenShot.setVisibility(View.VISIBLE);
            if(screenshot != null)
                mScreenShot.setImageBitmap(screenshot);
            else
                DLImageLoader.loadLocalFile(mScreenShot, streamPath);
        }else if(displayType.equals("record_video")){
            mSurfaceView.setVisibility(View.VISIBLE);
            mScreenShot.setVisibility(View.GONE);
            // Player setup waits for surfaceCreated, since the player needs a holder.
            mSurfaceView.getHolder().addCallback(this);
        }else{
            mSurfaceView.setVisibility(View.GONE);
            mScreenShot.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.close)
    public void close(){
        try {
            // Only a bitmap-made dialog owns its PNG, so only then is the file deleted; a file
            // passed in by bundle is kept.
            boolean deleteFile = screenshot != null;
            if(screenshot != null) {
                screenshot.recycle();
                screenshot = null;
            }

            if(TextUtils.isEmpty(streamPath)) {
                dismiss();
            }

            if (deleteFile) {
                File file = new File(streamPath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        dismiss();
    }

    @OnClick(R.id.save)
    public void save(){
        // Publishing needs the live bitmap and a path: the bitmap is inserted into MediaStore
        // under the file's name, a media scan broadcast is sent for the path, then the cached PNG
        // is removed.
        if(screenshot != null && !screenshot.isRecycled() && !TextUtils.isEmpty(streamPath)) {
            String smallFileName =  streamPath.substring(streamPath.lastIndexOf("/") + 1);

            //save image to gallery
            try {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), screenshot, smallFileName, null);

                // update file
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + streamPath));
                getContext().sendBroadcast(localIntent);

                // delete cache
                File file = new File(streamPath);
                if(file.exists()){
                    file.delete();
                }
            }catch(Exception e){
                Logger.error(TAG, e.getMessage());
            }

        }

        // If the background save had not set a path yet, the bitmap is only recycled.
        if(screenshot != null && !screenshot.isRecycled() && TextUtils.isEmpty(streamPath)){
            screenshot.recycle();
            screenshot = null;
        }

        dismiss();
    }

    @OnClick(R.id.share)
    public void share(){
        // Sharing is posted over EventBus with the path; a bitmap-made screenshot is shared only
        // once its path exists, a bundle-made one always.
        if(displayType.equals("record_video")){
            EventBus.getDefault().post(new RoomEvent("room_share_rec", streamPath));
        }else if(displayType.equals("screenshot")){
            if(screenshot == null|| !TextUtils.isEmpty(streamPath)) {
                EventBus.getDefault().post(new RoomEvent("room_share_screenshot", streamPath));
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A recreated surface only reattaches the existing player; otherwise it is built and
        // prepared, and onPrepared starts it.
        if(player != null){
            player.setDisplay(surfaceHolder);
        }else {
            initPlayer(streamPath);
            if(player != null) {
                player.setDisplay(surfaceHolder);
                player.prepareAsync();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private void initPlayer(String url){
        Logger.debug(TAG, "initPlayer");
        // An empty path leaves player null, so nothing plays.
        if(TextUtils.isEmpty(url)) return;

        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        // Marks the source as not live; audio is muted and playback loops.
        options.setInteger("live-streaming", 0);

        player = new PLMediaPlayer(getContext(), options);
        player.setOnPreparedListener(this);
        player.setVolume(0,0);

        // loop setting
        player.setLooping(true);

        try {
            // A failed setDataSource is only logged; surfaceCreated still calls prepareAsync.
            player.setDataSource(url);
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPrepared(int i) {
        // Playback starts as soon as asynchronous preparation completes.
        if(player != null){
            player.start();
        }
    }
}
