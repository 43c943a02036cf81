/*
 * Cuts a time range out of a source video into a new MP4 while showing a cancelable progress
 * dialog. startCut builds the output path and runs cutTask. The task's background step creates a
 * VideoDecodeEncoder with a single rotation filter and calls startRange. The encoder's
 * TranscodeCallback sets the shared succeeded flag and pushes progress through publishProgress.
 * When the task ends, the UI-thread callbacks notify the CutListener, delete the output on
 * failure, clear running and close the dialog.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.video.filter.FilterGroup;
import com.quaronia.tutulive.video.filter.FlatOESFilter;
import com.quaronia.tutulive.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoCutter {
    public interface CutListener {
        void onProgress2(float percent);

        void onFinished(boolean success);
    }

    private String sourcePath;
    private Context context;
    private VideoDecodeEncoder cutter;
    private String outputPath;
    private long startTime;
    private long endTime;
    private boolean withAudio;
    private int rotation; //视频旋转角度
    private boolean succeeded = false;
    private LoadingDialog loadingDialog;
    private CutListener listener;

    private boolean running = false;

    /**
     * startTime and endTime are multiplied by 1000 before storage, so a range of 1500 to 4000
     * reaches startRange as 1,500,000 to 4,000,000.
     */
    public VideoCutter(Context context, String sourcePath, long startTime, long endTime, boolean withAudio, int rotation) {
        this.context = context;
        this.sourcePath = sourcePath;
        this.startTime = startTime * 1000;
        this.endTime = endTime * 1000;
        this.withAudio = withAudio;
        this.rotation = rotation;
    }

    public void setListener(CutListener listener) {
        this.listener = listener;
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The running flag makes a second call during a cut do nothing. The dialog is recreated each
     * time, and its cancel handler stops the encoder and reports failure to the listener.
     */
    public void startCut() {
        if (running)
            return;

        running = true;
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(context, R.style.album_category_dialog_style);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentTextRes(R.string.cutting);
        loadingDialog.setCancelListener(new LoadingDialog.LoadingCancelListener() {
            @Override
            public void onCancel() {
                if (null != cutter) {
                    cutter.cancel();
                    if (listener != null)
                        listener.onFinished(false);
                }
            }
        });
        loadingDialog.show();
        // The output name keeps everything before the last dot, so "/a/clip.v1.mp4" becomes
        // "clip.v1_cut.mp4" in the VIDEO_PRE work directory. A file name without a dot makes
        // lastIndexOf return -1 and substring throw.
        String temp = new File(sourcePath).getName();
        String name = temp.substring(0, temp.lastIndexOf("."));
        outputPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE) + "/" + name + "_cut.mp4";
        // cutTask is a single AsyncTask instance, and an AsyncTask can be executed only once, so
        // each VideoCutter performs one cut.
        cutTask.execute(outputPath);
    }

    public String getOutputPath() {
        return outputPath;
    }

    private AsyncTask<String, Float, Boolean> cutTask = new AsyncTask<String, Float, Boolean>() {
        private TranscodeCallback callback = new TranscodeCallback() {
            @Override
            public void onProgress(float percent) {
                Logger.debug("VideoCutter", "precent:" + percent);
                // publishProgress hands the value to onProgressUpdate, which runs on the UI
                // thread, so the listener and the dialog are updated there.
                publishProgress(percent);
            }

            @Override
            public void onSuccess() {
                succeeded = true;
            }

            @Override
            public void onFailure() {
                succeeded = false;
                // A zero-delay timer on the main-thread scheduler moves the toast onto the UI
                // thread, whichever thread reports the failure.
                Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long t) throws Exception {
                                ToastUtil.show(R.string.cut_failed, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }

            @Override
            public void onCancel() {
                succeeded = false;
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String outPath = params[0];
            // The encoder is stored in the outer field so that the dialog's cancel handler and
            // onPostExecute can reach it.
            cutter = new VideoDecodeEncoder(context, sourcePath, outPath);
            cutter.setCallback(callback);
            FilterGroup filterGroup = new FilterGroup();
            filterGroup.addFilter(new FlatOESFilter(context, Rotation.fromInt(rotation), false, false));
            cutter.startRange(startTime, endTime, filterGroup);

            // After startRange returns, the task waits one second before reading succeeded, which
            // the callback sets to true only in onSuccess.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error("VideoCutter", e.getMessage());
            }
            return succeeded;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (listener != null) {
                // The output file is deleted on failure only when a listener is set. Either way,
                // running is cleared and the dialog is closed.
                if (!aBoolean) {
                    DLDirMgr.getInstance().deleteFile(cutter.getOutputPath());
                }
                listener.onFinished(aBoolean);
            }
            running = false;
            loadingDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onProgress2(values[0]);
            }
            loadingDialog.setProgress(values[0]);
        }
    };

}
