package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder that writes into a VideoMuxer. A new encoder adds itself to the muxer;
 * start makes and starts the codec and runs the encoder's own thread, which moves the encoded
 * samples into the muxer each time frameAvailableSoon is called. stop ends the input; the thread
 * then drains the codec to its end of stream, frees it, tells the muxer it stopped and reports
 * onRecorderDetached.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class MediaEncoder implements Runnable {
    public interface EncoderListener {
        /**
         * The encoder has started and takes input; a VideoEncoder now has its input surface.
         */
        void onRecorderAttached(MediaEncoder encoder);

        /**
         * The encoder has written its end and freed its codec.
         */
        void onRecorderDetached(MediaEncoder encoder);
    }

    protected static final long TIMEOUT_US = 10000;
    /**
     * How long the thread drains after the end of stream before it gives up waiting for the
     * codec's end-of-stream buffer.
     */
    private static final long END_TIMEOUT_MS = 3000;

    protected final String tag;
    protected final Context context;
    protected final EncoderListener listener;
    private final WeakReference<VideoMuxer> muxerRef;
    /**
     * Guards the request flags; the encoder thread waits on it.
     */
    protected final Object sync = new Object();
    private final Object inputLock = new Object();

    protected MediaCodec codec;
    /**
     * True from start until stop.
     */
    protected volatile boolean capturing;
    private boolean requestStop;
    private int requestDrain;
    private volatile boolean inputEnded;
    private boolean outputEnded;
    private boolean muxerJoined;
    private boolean muxerStarted;
    private int trackIndex = -1;
    private long prevOutputPtsUs;
    private Thread thread;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    protected MediaEncoder(String tag, Context context, VideoMuxer muxer, EncoderListener listener) {
        if (muxer == null) {
            throw new NullPointerException("muxer");
        }
        this.tag = tag;
        this.context = context;
        this.listener = listener;
        this.muxerRef = new WeakReference<>(muxer);
        muxer.addEncoder(this);
    }

    /**
     * Makes, configures and starts {@link #codec}.
     */
    protected abstract void prepare() throws IOException;

    /**
     * Runs after the encoder thread has started; subclasses start their input here.
     */
    protected void onStarted() {
    }

    /**
     * Makes and starts the codec and the encoder thread, then reports onRecorderAttached. Only the
     * first call does anything.
     */
    public void start() throws IOException {
        synchronized (sync) {
            if (thread != null) {
                return;
            }
        }
        prepare();
        synchronized (sync) {
            capturing = true;
            requestStop = false;
            requestDrain = 0;
            thread = new Thread(this, tag);
            thread.start();
        }
        onStarted();
        if (listener != null) {
            listener.onRecorderAttached(this);
        }
    }

    /**
     * Ends the input. The encoder thread finishes the file's track and frees the codec.
     */
    public void stop() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return;
            }
            capturing = false;
            requestStop = true;
            sync.notifyAll();
        }
    }

    /**
     * Tells the encoder thread that input has come, so it drains the codec.
     */
    public void frameAvailableSoon() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return;
            }
            requestDrain++;
            sync.notifyAll();
        }
    }

    /**
     * While the encoder thread runs this only stops it, and the thread frees everything on its way
     * out; otherwise it frees the codec now.
     */
    public void release() {
        synchronized (sync) {
            if (thread != null && thread.isAlive()) {
                capturing = false;
                requestStop = true;
                sync.notifyAll();
                return;
            }
        }
        releaseResources();
    }

    /**
     * Frees the codec; may run more than once. Subclasses free their own parts too.
     */
    protected void releaseResources() {
        MediaCodec current;
        synchronized (inputLock) {
            current = codec;
            codec = null;
        }
        if (current == null) {
            return;
        }
        try {
            current.stop();
        } catch (Exception e) {
            Logger.error(tag, "codec stop: " + e.getMessage());
        }
        try {
            current.release();
        } catch (Exception e) {
            Logger.error(tag, "codec release: " + e.getMessage());
        }
    }

    /**
     * Gives the end of stream to the codec's input: an empty end-of-stream buffer. Encoders with
     * surface input override it.
     */
    protected void signalEndOfInput() {
        encode(null, 0, presentationTimeUs());
    }

    /**
     * Queues length bytes of buffer (from its position). A length of 0 or less queues the end of
     * stream. Data is dropped after the end of stream or when no input buffer frees up in time.
     */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        synchronized (inputLock) {
            MediaCodec current = codec;
            if (current == null || inputEnded) {
                return;
            }
            boolean end = buffer == null || length <= 0;
            if (!end && !capturing) {
                return;
            }
            try {
                for (int attempt = 0; attempt < 50; attempt++) {
                    int index = current.dequeueInputBuffer(TIMEOUT_US);
                    if (index < 0) {
                        continue;
                    }
                    ByteBuffer input = Build.VERSION.SDK_INT >= 21
                            ? current.getInputBuffer(index) : current.getInputBuffers()[index];
                    input.clear();
                    if (end) {
                        current.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                    } else {
                        int size = Math.min(length, Math.min(buffer.remaining(), input.remaining()));
                        ByteBuffer part = buffer.duplicate();
                        part.limit(part.position() + size);
                        input.put(part);
                        current.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                    }
                    return;
                }
                Logger.debug(tag, "encode: no input buffer, data dropped");
            } catch (Exception e) {
                Logger.error(tag, "encode: " + e.getMessage());
            }
        }
    }

    /**
     * A steadily rising time for the samples written to the muxer.
     */
    protected long presentationTimeUs() {
        long now = System.nanoTime() / 1000;
        return now < prevOutputPtsUs ? prevOutputPtsUs : now;
    }

    @Override
    public void run() {
        try {
            while (true) {
                boolean stopNow;
                boolean drainNow;
                synchronized (sync) {
                    while (!requestStop && requestDrain == 0) {
                        sync.wait();
                    }
                    stopNow = requestStop;
                    drainNow = requestDrain > 0;
                    requestDrain = 0;
                }
                if (stopNow) {
                    drain();
                    if (codec != null) {
                        signalEndOfInput();
                    }
                    drainToEnd();
                    break;
                }
                if (drainNow) {
                    drain();
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "encoder thread: " + e.getMessage());
        } finally {
            finishEncoding();
        }
    }

    private void drainToEnd() {
        long deadline = System.currentTimeMillis() + END_TIMEOUT_MS;
        while (!outputEnded && codec != null && System.currentTimeMillis() < deadline) {
            drain();
        }
    }

    /**
     * Moves the codec's ready output into the muxer. The first output format adds the track and
     * reports the encoder started; until every encoder has done so this waits for the muxer.
     */
    private void drain() {
        MediaCodec current = codec;
        VideoMuxer muxer = muxerRef.get();
        if (current == null || muxer == null) {
            return;
        }
        try {
            ByteBuffer[] outputBuffers = Build.VERSION.SDK_INT < 21 ? current.getOutputBuffers() : null;
            while (!outputEnded) {
                int index = current.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    if (outputBuffers != null) {
                        outputBuffers = current.getOutputBuffers();
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerJoined) {
                        Logger.error(tag, "output format changed twice");
                        continue;
                    }
                    trackIndex = muxer.addTrack(current.getOutputFormat());
                    muxerJoined = true;
                    muxerStarted = muxer.onEncoderStarted();
                    if (!muxerStarted) {
                        synchronized (muxer) {
                            while (!muxer.isStarted() && !isStopRequested()) {
                                muxer.wait(100);
                            }
                        }
                        muxerStarted = muxer.isStarted();
                    }
                } else if (index >= 0) {
                    ByteBuffer data = outputBuffers != null ? outputBuffers[index] : current.getOutputBuffer(index);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // the muxer takes the codec config from the track's format
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size != 0 && data != null && muxerStarted) {
                        data.position(bufferInfo.offset);
                        data.limit(bufferInfo.offset + bufferInfo.size);
                        bufferInfo.presentationTimeUs = presentationTimeUs();
                        muxer.writeSampleData(trackIndex, data, bufferInfo);
                        prevOutputPtsUs = bufferInfo.presentationTimeUs;
                    }
                    current.releaseOutputBuffer(index, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputEnded = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "drain: " + e.getMessage());
            outputEnded = true;
        }
    }

    private boolean isStopRequested() {
        synchronized (sync) {
            return requestStop;
        }
    }

    private void finishEncoding() {
        synchronized (sync) {
            capturing = false;
        }
        releaseResources();
        VideoMuxer muxer = muxerRef.get();
        if (muxer != null && muxerJoined) {
            try {
                muxer.onEncoderStopped();
            } catch (Exception e) {
                Logger.error(tag, "muxer stop: " + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onRecorderDetached(this);
        }
    }
}
