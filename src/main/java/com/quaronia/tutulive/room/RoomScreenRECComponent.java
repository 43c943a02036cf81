/*
 * Shows a press-and-hold screen recording control over the live room. Holding the record button
 * starts the recorder and a 250 ms progress timer; releasing over the button finishes the clip,
 * and releasing elsewhere discards it. pressStartTime is shared by the touch handler, the timer
 * and the back and touch hooks: 0 means no press is active. EventBus room events show or hide the
 * control, and it posts "room_show_toolbar" whenever it gives control back. Audio from the player
 * and streaming callbacks is fed to the recorder only while recording. attach must run first,
 * since it binds the views and creates the recorder.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.record.EditPhase;
import com.quaronia.tutulive.record.EditPhaseCallback;
import com.quaronia.tutulive.record.ScreenRecorder;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.widget.ScreenRecordDialog;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录屏
 */

public class RoomScreenRECComponent extends BaseRoomOverlay implements View.OnTouchListener,
        EditPhaseCallback, PLOnAudioFrameListener, AudioSourceCallback {

    @BindView(R.id.rec_time_bar)
    ProgressBar mSeekBar;

    @BindView(R.id.record_btn)
    View mRecordBtn;

    @BindView(R.id.time_indicator)
    View mIndicator;

    @BindString(R.string.cancel_uppercase)
    String CANCEL;
    @BindString(R.string.at_least_3s)
    String ATLEAST_3S;
    @BindString(R.string.release_to_cancel)
    String RELEASE_CANCEL;
    @BindString(R.string.processing)
    String PROCESSING;
    @BindDimen(R.dimen.default_10_dp)
    int LAND_HEIGHT;

    /**
     * Created in attach. release sets it to null only when a recording was active, so later calls
     * must check for null.
     */
    private ScreenRecorder recordManager;
    // progress ticks, one every 250 ms
    private int maxProgress = 60;
    /**
     * Counts timer ticks from 0. It is capped at maxProgress and reset to 0 when the control is
     * shown or the button is released.
     */
    private int progress = 0;

    /**
     * Taken in finishRecord before the recorder stops, and later passed as "stream_path" to the
     * result dialog in onFinished.
     */
    private String recordPath;
    LoadingDialog2 loadingDialog;


    private Disposable timerDisposable;
    /**
     * Epoch millis of the ACTION_DOWN that started recording, or 0 when no press is active.
     * finishRecord uses it for the 3 second minimum.
     */
    private long pressStartTime;


    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void attach(Context context, RelativeLayout layoutRoot, RoomOrientation orientation, boolean immersive) {
        super.attach(context, layoutRoot, orientation, immersive);

        // Registration lasts until detach, so handleRoomEvent only receives events while the
        // component is attached.
        EventBus.getDefault().register(this);

        View initView = LayoutInflater.from(context).inflate(R.layout.view_screen_rec_conroller, layoutRoot, true);

        ButterKnife.bind(this, initView);
        rootView = (ViewGroup) initView.findViewById(R.id.room_rec_root);
        // Touches are delivered to the root, so event coordinates are relative to rootView;
        // isTouchInRecordBtn relies on this.
        rootView.setOnTouchListener(this);

        mSeekBar.setPadding(0, 0, 0, 0);
        // 60 ticks at 250 ms each gives a full bar after 15 s.
        mSeekBar.setMax(maxProgress);

        loadingDialog = new LoadingDialog2(contextRef.get(), PROCESSING);

        if (immersive) {
            // The second constructor argument depends only on the immersive flag, and this
            // component receives the recorder's phase callbacks.
            recordManager = new ScreenRecorder(contextRef.get(), 2, this);
        } else { 
            recordManager = new ScreenRecorder(contextRef.get(), 4, this);
        }
        setOrientation2(orientation);
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent event) {
        // Events that arrive after the context is gone are ignored.
        if (contextRef.get() == null || event == null) {
            return;
        }
        switch (event.getName()) {
            case "room_show_rec_control_bar": {
                showRecControl();

            }
            break;

            case "room_show_toolbar":
            case "room_show_input": //同时打开了输入框, 关闭录屏控制
            case "room_share_show":
                hideRecControl();
                break;
            default:
                break;
        }
    }


    private void showRecControl() {
        if (rootView == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE); //会打开录屏控制
        // Resetting here makes the bar start empty each time the control opens.
        progress = 0;
        mSeekBar.setProgress(progress);
        mRecordBtn.setAlpha(1.f);
    }

    private void hideRecControl() {
        if (rootView == null) {
            return;
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Used for the back key: if the control is visible, it discards any active recording, hides
     * the control and asks for the toolbar. It returns true only in that case.
     */
    @Override
    public boolean isToolbarVisible() {
        boolean toolbarVisible = false;
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            toolbarVisible = true;
            // 当收到back键消息时, 执行back键处理
            if (recordManager != null && recordManager.isRecording()) {
                recordManager.stop(true);
                pressStartTime = 0;
                stopTimer();
            }
            Logger.info("RoomScreenRECComponent", "processKeyBack, show toolbar");
            rootView.setVisibility(View.GONE);
            EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
        }
        return toolbarVisible;
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {

        // While the control is visible, any dispatched touch stops an active recording with
        // stop(true). The return value reports whether the control was visible.
        boolean inRecControlMode = rootView != null && rootView.getVisibility() == View.VISIBLE;
        if (inRecControlMode && recordManager != null && recordManager.isRecording()) {
            recordManager.stop(true);
            pressStartTime = 0;
            stopTimer();
        }

        return inRecControlMode;
    }

    @Override
    public void release() {
        // The recorder is only dropped when it was recording; otherwise the same instance stays
        // for reuse.
        if (recordManager != null && recordManager.isRecording()) {
            recordManager.stop(true);
            recordManager = null;
        }
        stopTimer();
        hideRecControl();
        Logger.info("RoomScreenRECComponent", "changeRoom, show toolbar");
        EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        release();
    }

    private void finishRecord() {
        stopTimer();
        recordPath = recordManager.getOutputPath();
        // The press must have lasted over 3000 ms. For example, a release after 2500 ms deletes
        // the file and shows the toast, while one after 3200 ms stops with false and keeps the
        // file.
        if (System.currentTimeMillis() - pressStartTime > 3000L) {
            mRecordBtn.setAlpha(1.f);
            recordManager.stop(false);
        } else {
            recordManager.stop(true);
            recordManager.deleteFile(recordPath);
            ToastUtil.show(R.string.at_least_3s, true);
            Logger.info("RoomScreenRECComponent", "endUpRecord, show toolbar");
            EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
        }
    }

    private void stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    private void startTimer() {
        stopTimer();

        // The initial delay is 0, so the first tick fires at once and raises progress to 1. Tick n
        // arrives at n×250 ms, so the 61st tick at 15000 ms pushes progress past 60 and finishes
        // the recording. Clearing pressStartTime afterwards stops later ticks from finishing
        // again, and a later ACTION_UP skips the finish path.
        timerDisposable = Observable.interval(0L, 250L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    progress++;
                    if (progress > maxProgress) {
                        progress = maxProgress;
                        if (pressStartTime != 0) {
                            finishRecord();
                            pressStartTime = 0;
                        }
                    }
                    mSeekBar.setProgress(progress);

                }, throwable -> Logger.info("RoomScreenRECComponent", throwable.getMessage()));
    }

    @Override
    public void onPhaseChanged(EditPhase phase) {
        if (phase == EditPhase.EDIT) {
            // The EDIT phase marks the end of encoding. The posted task runs on the UI thread,
            // where the dialog is dismissed and the toolbar is requested again.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    Logger.info("RoomScreenRECComponent", "endEncode, show toolbar");
                    EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
                }
            }, 10);
        }
    }

    @Override
    public void onFinished() {
        // Runs on the UI thread via the root view. It shows the loading dialog, then opens the
        // result dialog with the saved recordPath.
        rootView.postDelayed(() -> {
            Logger.debug("RoomScreenRECComponent", "finishEncode");
            loadingDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("stream_path", recordPath);
            bundle.putString("rec_display_type", "record_video");
            ScreenRecordDialog.createFromBundle(contextRef.get(), bundle).show();
        }, 10);


    }

    @Override
    protected void applyPortraitLayout() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        // The indicator sits one fifth of the screen width from the left; on a 1080 px wide screen
        // that is 216 px.
        int insetPx = ScreenUtils.getScreenWidth(contextRef.get()) / 5;
        ((RelativeLayout.LayoutParams) mIndicator.getLayoutParams()).leftMargin = insetPx;
    }

    @Override
    protected void applyLandscapeLayout() {

        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        // Landscape uses the same indicator inset and also sets the progress bar height to the
        // bound LAND_HEIGHT dimension.
        int insetPx = ScreenUtils.getScreenWidth(contextRef.get()) / 5;
        ((RelativeLayout.LayoutParams) mIndicator.getLayoutParams()).leftMargin = insetPx;
        ((RelativeLayout.LayoutParams) mSeekBar.getLayoutParams()).height = LAND_HEIGHT;
    }

    @Override
    public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
        Logger.debug("RoomScreenRECComponent", String.format("size:%d, samplerate:%d, channels:%d, datawidth:%d, ts:%d", size, samplerate, channels, datawidth, ts));
        if (recordManager != null) {
            if (recordManager.isRecording()) {
                // Only the first size bytes are fed. ByteBuffer.wrap shares the array and does not
                // copy it.
                ByteBuffer bb = ByteBuffer.wrap(data, 0, size);
                recordManager.feedFrame(bb, size, ts);
            } else {
                // When not recording, the frame's sample rate and channel count are handed to
                // setVideoSize instead of being fed.
                recordManager.setVideoSize(samplerate, channels);
            }
        }
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long timestamp, boolean eof) {
        // Streaming audio is forwarded only during an active recording; the eof flag is not used.
        if (recordManager != null && recordManager.isRecording()) {
            recordManager.feedFrame(byteBuffer, size, timestamp);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP: {

                // Non-zero only if ACTION_DOWN started a recording that the timer has not already
                // finished.
                if (pressStartTime != 0) {

                    if (isTouchInRecordBtn(motionEvent)) { //touch up in record btn
                        finishRecord();
                    } else {
                        // Releasing outside the button discards the clip and deletes its file,
                        // with no length check.
                        recordManager.stop(true);
                        recordManager.deleteCurrentFile();
                    }

                    pressStartTime = 0;
                }
                mRecordBtn.setAlpha(1.f);
                progress = 0;
                mSeekBar.setProgress(progress);
                stopTimer();

            }
            break;
            case MotionEvent.ACTION_DOWN: {
                //only press down in record bnt can start record

                if (isTouchInRecordBtn(motionEvent)) {
                    pressStartTime = System.currentTimeMillis();
                    mRecordBtn.setAlpha(0.5f);
                    recordManager.start();
                    startTimer();
                }

            }
            break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the matching
        // ACTION_UP.
        return true;
    }

    private boolean isTouchInRecordBtn(MotionEvent motionEvent) {
        /** Returns the absolute coordinates of the view on the screen. */

        int[] btnPosition = new int[2];
        mRecordBtn.getLocationOnScreen(btnPosition);

        int[] rootPosition = new int[2];
        rootView.getLocationOnScreen(rootPosition);
        // Adding the root's screen offset converts the root-relative touch into screen
        // coordinates, matching the button's position.
        int clickX = (int) motionEvent.getX() + rootPosition[0];
        int clickY = (int) motionEvent.getY() + rootPosition[1];
        // Edges are excluded. For example, with the root at (0,100) a touch at (50,20) becomes
        // (50,120), which is inside a 30×30 button at (40,110).
        return
                clickX > btnPosition[0] && clickX < (btnPosition[0] + mRecordBtn.getWidth())
                        && clickY > btnPosition[1] && clickY < (btnPosition[1] + mRecordBtn.getHeight())
                ;
    }
}
