/*
 * Writes one MP4 into a TutuLive folder under the public Movies directory through a single
 * MediaMuxer, fed by up to two encoders in each of three phases (PRE_EDIT, EDIT, POST_EDIT).
 * Builder counts the non-null encoders of each phase and picks the first phase that has any, and
 * the constructor registers itself as host of every encoder it is given. prepare and
 * startRecording drive only the current phase's encoders, while post-edit encoders are started
 * later from advancePhase. Encoders add their tracks, then each calls startIfReady; the muxer
 * starts once all encoders of the current phase have checked in. onPhaseStopped counts encoders
 * down until the muxer is stopped, released and the listener told.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.view.Surface;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(18)
public class MuxerWrapper {
    private String mOutputPath;
    private MediaMuxer mMediaMuxer;
    /**
     * Raised by every startIfReady call and lowered by every onPhaseStopped call made while the
     * muxer is started; writeSampleData only writes while it is above zero.
     */
    private int mStartedCount;
    private boolean mIsStarted;
    private AudioDataProvider mPreFirstEncoder;
    private AudioDataProvider mPreSecondEncoder;
    /**
     * Per-phase encoder counts are set from how many of the two encoders are non-null (0 to 2),
     * and onPhaseStopped lowers them as encoders finish.
     */
    private int mPreEncoderCount;
    private AudioDataProvider mEditFirstEncoder;
    private AudioDataProvider mEditSecondEncoder;
    private int mEditEncoderCount;
    private AudioDataProvider mPostFirstEncoder;
    private AudioDataProvider mPostSecondEncoder;
    private int mPostEncoderCount;
    private boolean mIsCanceledRecord = false;
    private int mVideoTrack;
    private int mAudioTrack;

    private EditPhaseCallback mListener;
    private EditPhase mPhase;
    /**
     * Set by advancePhase to the timestamp the next phase should continue from.
     */
    private long mTimeStamp = 0;

    private static SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    /**
     * Registers this wrapper as host of each non-null encoder, so the encoders can call back into
     * addTrack, startIfReady, writeSampleData and onPhaseStopped.
     */
    MuxerWrapper(EditPhaseCallback listener,
                 AudioDataProvider pree1,
                 AudioDataProvider pree2,
                 int preCount,
                 AudioDataProvider e1,
                 AudioDataProvider e2,
                 int editCount,
                 AudioDataProvider p1,
                 AudioDataProvider p2,
                 int postCount,
                 EditPhase phase) {
        mListener = listener;

        mPreSecondEncoder = pree2;
        if (mPreSecondEncoder != null) {
            mPreSecondEncoder.setHost(this);
        }
        mPreFirstEncoder = pree1;
        if (mPreFirstEncoder != null) {
            mPreFirstEncoder.setHost(this);
        }
        mPreEncoderCount = preCount;

        mEditFirstEncoder = e1;
        if (mEditFirstEncoder != null) {
            mEditFirstEncoder.setHost(this);
        }
        mEditSecondEncoder = e2;
        if (mEditSecondEncoder != null) {
            mEditSecondEncoder.setHost(this);
        }
        mEditEncoderCount = editCount;

        mPostEncoderCount = postCount;
        mPostFirstEncoder = p1;
        if (mPostFirstEncoder != null) {
            mPostFirstEncoder.setHost(this);
        }
        mPostSecondEncoder = p2;
        if (mPostSecondEncoder != null) {
            mPostSecondEncoder.setHost(this);
        }

        // -1 means no track added yet; VideoEncoder.addTrack tests for this value before adding a
        // video track.
        mVideoTrack = -1;
        mAudioTrack = -1;
        mPhase=phase;

        // createOutputFile returns null when the directory is not writable, so toString throws the
        // NullPointerException caught here and mOutputPath stays null.
        try {
            mOutputPath = createOutputFile(Environment.DIRECTORY_MOVIES, ".mp4").toString();
        } catch (NullPointerException e) {
            Logger.error("MediaMuxerWrapper", e.getMessage());
        }
        try {
            // An IOException is only logged and leaves mMediaMuxer unset.
            mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mStartedCount = 0;
            mIsStarted = false;
        } catch (IOException e) {
            Logger.error("MediaMuxerWrapper", e.getMessage());
        }
    }


    public String getOutputPath() {
        return mOutputPath;
    }

    /**
     * Only the current phase's encoders are prepared; post-edit encoders of a wrapper that starts
     * in another phase are prepared in advancePhase instead.
     */
    public void prepare() throws IOException {
        Logger.debug("MediaMuxerWrapper", String.format("prepare->phase:%s",mPhase.name()));

        if (mPhase==EditPhase.PRE_EDIT) {
            if (mPreFirstEncoder != null) {
                mPreFirstEncoder.prepare();
            }
            if (mPreSecondEncoder != null) {
                mPreSecondEncoder.prepare();
            }
        }else if(mPhase==EditPhase.EDIT){
            if (mEditFirstEncoder != null) {
                mEditFirstEncoder.prepare();
            }
            if (mEditSecondEncoder != null) {
                mEditSecondEncoder.prepare();
            }
        }else if(mPhase==EditPhase.POST_EDIT){
            if (mPostFirstEncoder != null) {
                mPostFirstEncoder.prepare();
            }
            if (mPostSecondEncoder != null) {
                mPostSecondEncoder.prepare();
            }
        }

    }

    public void startRecording() {
        Logger.debug("MediaMuxerWrapper", String.format("startRecording->phase:%s",mPhase.name()));
        if (mPhase==EditPhase.PRE_EDIT) {
            if (mPreFirstEncoder != null) {
                mPreFirstEncoder.start2();
            }
            if (mPreSecondEncoder != null) {
                mPreSecondEncoder.start2();
            }
        }else if(mPhase==EditPhase.EDIT) {
            if (mEditFirstEncoder != null) {
                mEditFirstEncoder.start2();
            }
            if (mEditSecondEncoder != null) {
                mEditSecondEncoder.start2();
            }
        }else if(mPhase==EditPhase.POST_EDIT){
            if (mPostFirstEncoder != null) {
                mPostFirstEncoder.start2();
            }
            if (mPostSecondEncoder != null) {
                mPostSecondEncoder.start2();
            }
        }
    }

    /**
     * Only the EDIT encoders are stopped. They are nulled so a second call does nothing and
     * createInputSurface returns null afterwards.
     */
    public void stopRecording() {
        Logger.debug("MediaMuxerWrapper", "stopRecording");
        if (mEditFirstEncoder != null) {
            mEditFirstEncoder.stop();
            mEditFirstEncoder = null;
        }
        if (mEditSecondEncoder != null) {
            mEditSecondEncoder.stop();
            mEditSecondEncoder = null;
        }
    }

    public void cancelRecording() {
        Logger.debug("MediaMuxerWrapper", "cancelRecording");
        // The flag is set before the encoders are stopped, so later onPhaseStopped and
        // advancePhase calls already see the cancel.
        mIsCanceledRecord = true;
        stopRecording();
    }

    private boolean hasPendingPostEdit() {
        // mPhase is fixed at construction, so a wrapper built with edit and post encoders stays in
        // EDIT and this returns true until the post encoders are nulled, which this class never
        // does.
        return  ((mPostSecondEncoder != null) || (mPostFirstEncoder != null)) && mPhase != EditPhase.POST_EDIT;
    }


    public Surface createInputSurface() {
        Logger.debug("MediaMuxerWrapper", "createInputSurface");
        // The surface comes from the first EDIT encoder only; with none, callers get null.
        if (mEditFirstEncoder != null) {
            Logger.debug("MediaMuxerWrapper", "createInputSurface->video");
            return mEditFirstEncoder.getSurface();
        }
        return null;
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }


    /**
     * request start recording from encoder
     *
     * @return true when muxer is ready to write
     */
    synchronized boolean startIfReady() {
        try {
            Logger.debug("MediaMuxerWrapper", String.format("start->count:%d",mStartedCount));
            // Example with two EDIT encoders: the first call makes the count 1 and returns false,
            // the second makes it 2, equal to mEditEncoderCount, and starts the muxer.
            mStartedCount++;
            // Once started, later callers, such as post-edit encoders started by advancePhase,
            // just get true while still raising the count.
            if (mIsStarted) {
                return true;
            }
            boolean isReady = false;
            if (mPhase == EditPhase.PRE_EDIT) {
                // A phase with zero encoders never reports ready.
                isReady = (mPreEncoderCount > 0 && mStartedCount == mPreEncoderCount);
            } else if (mPhase == EditPhase.EDIT) {
                isReady = (mEditEncoderCount > 0 && mStartedCount == mEditEncoderCount);
            } else if (mPhase == EditPhase.POST_EDIT) {
                isReady = (mPostEncoderCount > 0 && mStartedCount == mPostEncoderCount);
            }
            if (isReady){
                mMediaMuxer.start();
                mIsStarted = true;
                // Wakes any thread waiting on this wrapper's monitor for the muxer to start.
                notifyAll();
            }
        } catch (Exception e) {
            // On failure the count has already been raised, and false is returned.
            Logger.error("MediaMuxerWrapper", e.getMessage());
            return false;
        }
        return mIsStarted;
    }

    /**
     * Counts one encoder of the given phase as finished and shuts the muxer down when the last one
     * is done or a cancel has emptied the EDIT phase.
     */
    synchronized void onPhaseStopped(EditPhase phase) {
        // Calls before the muxer started, or after it was stopped, change no counts.
        if (!mIsStarted) {
            return;
        }

        try {
            mStartedCount--;
            Logger.debug("MediaMuxerWrapper", String.format("stop->phase:%s, count:%d",phase.name(),mStartedCount));

            switch (phase){
                case PRE_EDIT:
                    mPreEncoderCount--;
                    break;
                case EDIT:
                    mEditEncoderCount--;
                    break;
                case POST_EDIT:
                    mPostEncoderCount--;
                    break;
            }

            Logger.debug("MediaMuxerWrapper", String.format("stop, mIsCanceledRecord:%s, mEncoderCount:%d, mStartedCount:%d, mPreEncoderCount:%d,mPostEncoderCount:%d",
                    mIsCanceledRecord, mEditEncoderCount, mStartedCount, mPreEncoderCount,mPostEncoderCount));


            // Example without cancel, two EDIT encoders and no others: after both stop, the
            // started count and all three phase counts are 0, so the muxer stops. With cancel set,
            // it stops as soon as mEditEncoderCount reaches 0, whatever the other counts are.
            if ((mIsCanceledRecord && (mEditEncoderCount == 0)) || (mStartedCount == 0 && mPreEncoderCount==0 && mEditEncoderCount == 0 && mPostEncoderCount==0)) {
                Logger.debug("MediaMuxerWrapper", "muxer stopped");
                mMediaMuxer.stop();
                mMediaMuxer.release();
                mIsStarted = false;

                // A cancelled recording is released without onFinished.
                if (mListener != null && !mIsCanceledRecord) {
                    mListener.onFinished();
                }
            }
        } catch (Exception e) {
            Logger.error("MediaMuxerWrapper", e.getMessage());
        }
    }

    synchronized int addTrack(final MediaFormat format) {
        Logger.debug("MediaMuxerWrapper", String.format("addTrack->format:%s",format.getString(MediaFormat.KEY_MIME)));
        // MediaMuxer only accepts tracks before start, so adding one after start is refused here.
        if (mIsStarted) {
            throw new IllegalStateException("muxer already started");
        }
        return mMediaMuxer.addTrack(format);
    }

    synchronized void setAudioTrack(int track){
        Logger.debug("MediaMuxerWrapper", "setAudioTrack->track:" + track);
        mAudioTrack = track;
    }

    synchronized void setVideoTrack(int track){
        Logger.debug("MediaMuxerWrapper", "setVideoTrack->track:" + track);
        mVideoTrack = track;
    }

    synchronized int getAudioTrack() {
        Logger.debug("MediaMuxerWrapper", String.format("getAudioTrack->track:%d",mAudioTrack));
        return mAudioTrack;
    }

    synchronized int getVideoTrack() {
        Logger.debug("MediaMuxerWrapper", "getVideoTrack->track:" + mVideoTrack);
        return mVideoTrack;
    }

    synchronized void writeSampleData(final int track, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        // Samples that arrive while no encoder is counted as started are dropped without an error.
        if (mStartedCount > 0) {
            Logger.debug("MediaMuxerWrapper", "writeSampleData->track:" + track);
            mMediaMuxer.writeSampleData(track, byteBuf, bufferInfo);
        }
    }

    /**
     * Creates the directory if needed and names the file after the current local time in
     * year-month-day-hour-minute-second form plus ext; returns null when the directory cannot be
     * written.
     */
    public static File createOutputFile(final String type, final String ext) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), "TutuLive");
        dir.mkdirs();
        if (dir.canWrite()) {
            return new File(dir, mDateTimeFormat.format(new Date()) + ext);
        }

        return null;
    }

    public long getTimestamp() {
        return mTimeStamp;
    }

    public void advancePhase(EditPhase curPhase, long nextTimeStamp) {
        // The stored timestamp is read back through getTimestamp.
        mTimeStamp = nextTimeStamp;
        switch (curPhase) {
            case EDIT:
                if (mListener != null && !mIsCanceledRecord) {
                    mListener.onPhaseChanged(EditPhase.EDIT);
                }

                // Post-edit encoders are prepared and started here, second before first, so they
                // run right after the EDIT phase ends; a cancel skips them.
                if (hasPendingPostEdit() && !mIsCanceledRecord) {
                    if (mPostSecondEncoder != null) {
                        mPostSecondEncoder.prepare();
                        mPostSecondEncoder.start2();
                    }

                    if (mPostFirstEncoder != null) {
                        mPostFirstEncoder.prepare();
                        mPostFirstEncoder.start2();
                    }
                }
                break;
            case POST_EDIT:
                if (mListener != null && !mIsCanceledRecord) {
                    mListener.onPhaseChanged(EditPhase.POST_EDIT);
                }
                break;
            default:
                break;
        }
    }

    public final static class Builder {
        private AudioDataProvider preFirst;
        private AudioDataProvider preSecond;
        private AudioDataProvider editFirst;
        private AudioDataProvider editSecond;
        private AudioDataProvider postFirst;
        private AudioDataProvider postSecond;
        private EditPhaseCallback listener;

        public Builder() {
        }

        public Builder withEditFirst(AudioDataProvider editFirst) {
            this.editFirst = editFirst;
            return this;
        }

        public Builder withEditSecond(AudioDataProvider editSecond) {
            this.editSecond = editSecond;
            return this;
        }

        public Builder withPostFirst(AudioDataProvider postFirst) {
            this.postFirst = postFirst;
            return this;
        }

        public Builder withPostSecond(AudioDataProvider postSecond) {
            this.postSecond = postSecond;
            return this;
        }


        public Builder withListener(EditPhaseCallback listener) {
            this.listener = listener;
            return this;
        }

        public MuxerWrapper build() {
            // Example: editFirst and postFirst set gives counts 0, 1 and 1, and the phase becomes
            // EDIT because no pre-edit encoder exists.
            int preCount = (this.preFirst != null ? 1 : 0) + (this.preSecond != null ? 1 : 0);
            int editCount = (this.editFirst != null ? 1 : 0) + (this.editSecond != null ? 1 : 0);
            int postCount = (this.postFirst != null ? 1 : 0) + (this.postSecond != null ? 1 : 0);
            EditPhase curPhase =null;
            if(preCount>0){
                curPhase=EditPhase.PRE_EDIT;
            }else if(editCount>0){
                curPhase=EditPhase.EDIT;
            }else{
                curPhase=EditPhase.POST_EDIT;
            }
            return new MuxerWrapper(this.listener, preFirst, preSecond, preCount, this.editFirst, this.editSecond, editCount, this.postFirst, this.postSecond, postCount,curPhase);
        }
    }
}
