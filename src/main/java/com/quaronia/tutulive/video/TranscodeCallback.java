package com.quaronia.tutulive.video;

/**
 * Outcome callback for a VideoDecodeEncoder run, as VideoCutter uses it. VideoDecodeEncoder takes
 * a VideoControl and drives it with setSpeed for the progress, start when the output is complete,
 * stop on a failure and release when the run was cancelled; this class turns those calls into
 * the four named outcomes.
 */
public abstract class TranscodeCallback implements VideoControl {

    /**
     * The share of the range (or of the whole clip) written so far, from 0 to 1.
     */
    public abstract void onProgress(float percent);

    public abstract void onSuccess();

    public abstract void onFailure();

    public abstract void onCancel();

    /**
     * VideoDecodeEncoder reports a finished run through start.
     */
    @Override
    public void start() {
        onSuccess();
    }

    /**
     * VideoDecodeEncoder reports the progress through setSpeed.
     */
    @Override
    public void setSpeed(float speed) {
        onProgress(speed);
    }

    /**
     * VideoDecodeEncoder reports a failed run through stop.
     */
    @Override
    public void stop() {
        onFailure();
    }

    /**
     * VideoDecodeEncoder reports a cancelled run through release.
     */
    @Override
    public void release() {
        onCancel();
    }
}
