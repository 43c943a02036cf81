/*
 * Records video from a camera preview drawn on a GLSurfaceView through VideoRecordController. The
 * start button toggles recording, and the camera, flash and beauty switches and a tap-to-focus are
 * also handled here. A circular progress bar advances one tick every 33 ms; the tick count carries
 * over across pauses and resets only in done(). done() needs at least 90 ticks, then passes the
 * record path and preview sizes to VideoPostProcessActivity. Swiping in the host
 * VideoPreProcessActivity is turned off while recording. The recorder is created in initView and
 * released and set to null in onDestroyView, so several handlers check it for null.
 */
package com.quaronia.tutulive.fragment;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.VideoPostProcessActivity;
import com.quaronia.tutulive.activity.VideoPreProcessActivity;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlwidget.view.CircleProgressBar;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.video.FrameCallback;
import com.quaronia.tutulive.video.VideoRecordController;
import com.quaronia.tutulive.widget.SubClickHandler;
import com.quaronia.tutulive.widget.TitleBar;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class VideoRecordFragment extends BackPressFragment implements FrameCallback, TitleBar.OnBarClickListener {

    @BindView(R.id.record_gl)
    GLSurfaceView mGlSurfaceView;

    @BindView(R.id.switch_camera)
    ImageView mSwitchCamera;

    @BindView(R.id.switch_flash)
    ImageView mSwitchFlash;

    @BindView(R.id.switch_beautify)
    ImageView mSwitchBeautify;

    @BindView(R.id.record_process)
    CircleProgressBar mProgressBar;

    @BindView(R.id.pause_image)
    ImageView mPauseImage;

    @BindView(R.id.record_ok)
    ImageView mOk;

    @BindView(R.id.record_title)
    TitleBar mTitleBar;

    @BindView(R.id.start_btn)
    View mStartBtn;

    /**
     * Handle of the running progress timer; null until the first start.
     */
    private io.reactivex.disposables.Disposable progressTimer;

    private VideoRecordController recorder;

    /**
     * True while the start button is toggled on.
     */
    private boolean recording = false;

    /**
     * Tick count for the current recording; it keeps its value across pauses, so segments add up.
     */
    private int progress = 0;

    /**
     * Counted in ticks: 450 × 33 ms is about 14.9 s before the recording finishes by itself.
     */
    private int maxProgress = 450;

    /**
     * Tracks the torch state so the icon and the recorder stay in step.
     */
    private boolean flashOn = false;

    private boolean beautifyOn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_record, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        // This fragment is passed as the FrameCallback, so onFrame receives the recorder's frames.
        recorder = new VideoRecordController(getContext(), mGlSurfaceView, this);
        // The progress bar stays hidden until the first recording starts.
        mProgressBar.setVisibility(View.INVISIBLE);
        mTitleBar.setOnWidgetClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // recorder is null before initView and after onDestroyView, hence the checks.
        if (visible) {
            if (recorder != null) {
                recorder.onResume();
            }
        } else {
            if (recorder != null) {
                recorder.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            recorder.onPause();
        }
        recorder.startRecording();
        // Stops the ticks, so progress does not advance while the fragment is paused.
        cancelProgressTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAdded skips resuming when the fragment is no longer attached.
        if (recorder != null && isAdded()) {
            recorder.onResume();
        }
    }

    @Override
    public boolean handleBackPress() {
        if (!isAdded()) {
            return false;
        }
        if (recording) {
            recording = false;
            recorder.release();
            cancelProgressTimer();
            ViewUtils.deleteFileIfExists(recorder.getRecordPath());
            return false;
        }
        return false;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        // Shows the frame over the preview as a still image; ImageView.setAlpha(int) takes 0–255,
        // so 80 is about 31% opaque.
        mPauseImage.setVisibility(View.VISIBLE);
        mPauseImage.setImageBitmap(bitmap);
        mPauseImage.setAlpha(80);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting recorder to null makes the later visibility and resume callbacks skip it.
        if (recorder != null) {
            recorder.release();
            recorder.closeCamera();
            recorder = null;
        }

        // Runs even without a recorder, so no timer outlives the view.
        cancelProgressTimer();
    }

    @OnClick(R.id.switch_camera)
    public void switchCamera() {
        if (recorder != null) {
            recorder.switchCamera();
        }
        if (flashOn) {
            flashOn = false;
            mSwitchFlash.setImageResource(R.drawable.icon_video_flash_unselect);
            recorder.toggleTorch();
        }
    }

    @OnClick(R.id.switch_beautify)
    public void switchBeautify() {
        if (beautifyOn) {
            mSwitchBeautify.setImageResource(R.drawable.icon_video_beauty_unselect);
        } else {
            mSwitchBeautify.setImageResource(R.drawable.icon_video_beauty_select);
        }
        beautifyOn = !beautifyOn;
        if (recorder != null) {
            recorder.toggleBeauty();
        }
    }

    @OnClick(R.id.switch_flash)
    public void switchFlash() {
        // Cameras without a flash ignore the tap, so flashOn stays false.
        if (!recorder.hasFlash()) {
            return;
        }

        if (flashOn) {
            mSwitchFlash.setImageResource(R.drawable.icon_video_flash_unselect);
        } else {
            mSwitchFlash.setImageResource(R.drawable.icon_video_flash_select);
        }
        flashOn = !flashOn;
        recorder.toggleTorch();
    }

    @OnTouch(R.id.record_gl)
    public boolean touchGLSurface() {
        recorder.autoFocus();
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @OnClick(R.id.start_btn)
    public void startRecord(View v) {
        // Each tap flips recording, the button's selected state and swiping in the host, which
        // must be a VideoPreProcessActivity.
        if (recorder != null) {
            recording = !recording;
            v.setSelected(recording);
            ((VideoPreProcessActivity) getActivity()).setFlingEnabled(!recording);

            if (recording) {
                resumeRecording();
            } else {
                pauseRecording();
            }
        }
    }

    private void resumeRecording() {
        // The timer restarts from the current progress, not from zero.
        recorder.toggleRecording();
        startProgressTimer();
        mPauseImage.setVisibility(View.INVISIBLE);
    }

    private void pauseRecording() {
        recorder.startRecording();
        cancelProgressTimer();
        // A snapshot is requested each time recording pauses, and the OK button appears.
        recorder.takeSnapshot();
        mOk.setVisibility(View.VISIBLE);
    }

    // Advances the progress every 33 ms and finishes automatically at maxProgress.
    private void startProgressTimer() {
        // Stops any earlier timer first, so two timers never advance progress together.
        cancelProgressTimer();
        mProgressBar.setVisibility(View.VISIBLE);
        // An initial delay of 0 makes the first tick fire right away, on the main thread.
        progressTimer = Observable
                .interval(0L, 33L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
            // Pre-increment: the first tick shows 1 of 450.
            mProgressBar.updateProgress(++progress, maxProgress, "");
            if (progress >= maxProgress && recorder != null) {
                // At 450 ticks done() passes its 90-tick check, and it also stops this timer.
                done();
            }
        }, e -> Logger.error("VideoRecordFragment", e.getMessage()));
    }

    /**
     * Can be called any number of times; a null or already disposed timer is skipped.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }
    }

    private void stopRecording() {
        // Unlike done(), this keeps progress and the recorded segments.
        recording = false;
        if (recorder != null) {
            recorder.startRecording();
            ((VideoPreProcessActivity) getActivity()).setFlingEnabled(true);
        }
    }

    @OnClick(R.id.record_ok)
    public void done() {
        // a minimum recorded length is required before finishing
        if (progress >= 90) {
            // Resets the button, bar, still image, counters and host swiping before moving on, so
            // the screen is ready for a new recording on return.
            mOk.setVisibility(View.GONE);
            recorder.release();
            mProgressBar.updateProgress(0L, maxProgress, "");
            mProgressBar.setVisibility(View.INVISIBLE);
            mPauseImage.setVisibility(View.INVISIBLE);
            recording = false;
            progress = 0;
            ((VideoPreProcessActivity) getActivity()).setFlingEnabled(true);
            mStartBtn.setSelected(false);
            cancelProgressTimer();
            Bundle bundle = new Bundle();
            String filename = recorder.getRecordPath();
            bundle.putString("video_path_key", filename);
            bundle.putInt("video_width_key", recorder.getPreviewHeight());
            bundle.putInt("video_height_key", recorder.getPreviewWidth());
            VideoPostProcessActivity.start(getContext(), bundle);
        } else {
            ToastUtil.show(R.string.video_record_min_time, true);
        }
    }

    @Override
    public void onBackClick() {
        if (recording && recorder != null) {
            stopRecording();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onSubClick() {
        SubClickHandler.handle(this);
    }
}
