package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Base of the MediaCodec providers that MuxerWrapper runs: the video, screen and ending encoders
 * and the AAC audio encoder. A subclass creates and starts {@link #encoder} in prepare, feeds it
 * (through {@link #encode} or its input surface) from its own thread while {@link #running}, and
 * calls {@link #drain()} to move the encoded samples into the host muxer.
 * <p>
 * The life of one provider is prepare, start2, stop. stop ends the input and hands the rest to a
 * short finishing thread, which drains the encoder to its end of stream, reports the phase as
 * stopped to the host and then calls {@link #release()}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class AudioEncoderBase implements AudioDataProvider {
    private static final long TIMEOUT_US = 10000;
    /**
     * How long the finishing thread drains after the end of stream was signalled before it gives
     * up on the encoder's end-of-stream buffer.
     */
    private static final long FINISH_TIMEOUT_MS = 3000;

    protected String tag = "AudioEncoderBase";
    /**
     * Weak, so a provider never keeps the muxer alive; the loops end once it is cleared. It holds
     * null until setHost.
     */
    protected WeakReference<MuxerWrapper> hostRef = new WeakReference<>(null);
    protected MediaCodec encoder;
    /**
     * Gives the presentation time of each written sample; setOffsetUs makes it continue from an
     * earlier phase.
     */
    protected MediaUtil clock = new MediaUtil(0);
    /**
     * Held while draining. Every drain pass ends with notifyAll on it, so a subclass can wait on
     * it for its feeding thread to finish a pass.
     */
    protected final Object lock = new Object();
    /**
     * The muxer track of this provider, -1 until the encoder reports its output format.
     */
    protected int trackIndex = -1;
    /**
     * True from start2 until stop.
     */
    protected volatile boolean recording;
    /**
     * True from start2 until the provider has finished; the feeding loops of the subclasses run
     * while it is set.
     */
    protected volatile boolean running;
    /**
     * Set by stop: the end of stream is on its way and the feeding loops should end.
     */
    protected volatile boolean stopping;
    /**
     * Set once the end of stream has been given to the encoder's input.
     */
    protected volatile boolean endOfStream;
    /**
     * Set by stop: encode takes no more data, only the end-of-stream buffer.
     */
    protected volatile boolean inputDone;
    /**
     * True from start2 until the encoder's end-of-stream buffer has come out of drain.
     */
    protected volatile boolean encoding;
    /**
     * True once the host muxer has started and takes this provider's samples.
     */
    protected volatile boolean started;

    private final EditPhase phase;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set once host.startIfReady has counted this provider, so it is asked only once.
     */
    private boolean joinedMuxer;
    private boolean finished;
    /**
     * Serializes the input side; drain runs under {@link #lock} and may overlap it.
     */
    private final Object inputLock = new Object();

    protected AudioEncoderBase(EditPhase phase) {
        this.phase = phase;
    }

    @Override
    public void setHost(MuxerWrapper wrapper) {
        this.hostRef = new WeakReference<>(wrapper);
    }

    /**
     * Makes presentation times continue from timeUs (0 starts from the current time).
     */
    public void setOffsetUs(long timeUs) {
        clock = new MediaUtil(timeUs);
    }

    /**
     * Resets the state of an earlier run. Subclasses create and start the encoder after calling
     * this.
     */
    @Override
    public void prepare() {
        synchronized (lock) {
            recording = false;
            running = false;
            stopping = false;
            endOfStream = false;
            inputDone = false;
            encoding = false;
            started = false;
            joinedMuxer = false;
            finished = false;
            trackIndex = -1;
            bufferInfo = new MediaCodec.BufferInfo();
        }
    }

    /**
     * Starts recording. Subclasses start their feeding thread after calling this; without a host
     * or a prepared encoder the flags stay cleared, so that thread ends at once.
     */
    @Override
    public void start2() {
        if (hostRef.get() == null) {
            Logger.error(tag, "start without a host");
            return;
        }
        if (encoder == null) {
            Logger.error(tag, "start without a prepared encoder");
            return;
        }
        synchronized (lock) {
            stopping = false;
            recording = true;
            running = true;
            encoding = true;
        }
    }

    /**
     * Ends recording: no more input is taken, the end of stream goes to the encoder, and a
     * finishing thread drains the rest and releases the provider. Does nothing unless recording.
     */
    @Override
    public void stop() {
        synchronized (lock) {
            if (!recording) {
                return;
            }
            recording = false;
            stopping = true;
            inputDone = true;
        }
        try {
            if (encoder != null) {
                signalEndOfInput();
            }
        } catch (Exception e) {
            Logger.error(tag, "signalEndOfInput: " + e.getMessage());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, tag + "Finish").start();
    }

    /**
     * Stops and frees the encoder and clears the running flags. Subclasses free their own
     * resources around the call.
     */
    public void release() {
        synchronized (lock) {
            running = false;
            recording = false;
            encoding = false;
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception e) {
                    Logger.error(tag, "encoder stop: " + e.getMessage());
                }
                try {
                    encoder.release();
                } catch (Exception e) {
                    Logger.error(tag, "encoder release: " + e.getMessage());
                }
                encoder = null;
            }
            lock.notifyAll();
        }
    }

    /**
     * The surface producers draw into, or null for providers fed with buffers.
     */
    @Override
    public Surface getSurface() {
        return null;
    }

    /**
     * Adds this provider's track to the host and returns its index, or -1.
     */
    abstract int addTrack(MediaFormat format);

    /**
     * Gives the end of stream to the encoder's input. This queues an empty end-of-stream buffer;
     * providers with surface input override it.
     */
    protected void signalEndOfInput() {
        encode(null, 0, clock.nextPresentationTimeUs());
    }

    /**
     * Queues length bytes of buffer (from its position) as one input buffer. A length of 0 or less
     * queues the end of stream. Data is dropped once stop has been called or when no input buffer
     * frees up in time.
     */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        synchronized (inputLock) {
            MediaCodec codec = encoder;
            if (codec == null || endOfStream) {
                return;
            }
            boolean eos = length <= 0 || buffer == null;
            if (!eos && inputDone) {
                return;
            }
            try {
                // about half a second at most while the encoder has no free input buffer
                for (int attempt = 0; attempt < 50 && (running || eos); attempt++) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index < 0) {
                        continue;
                    }
                    ByteBuffer input = inputBuffer(codec, index);
                    input.clear();
                    if (eos) {
                        codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        endOfStream = true;
                    } else {
                        int size = Math.min(length, Math.min(buffer.remaining(), input.remaining()));
                        ByteBuffer slice = buffer.duplicate();
                        slice.limit(slice.position() + size);
                        input.put(slice);
                        codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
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
     * Moves all output the encoder has ready into the host muxer. The first output format adds
     * the track and asks the host to start; until every provider of the phase has done so, this
     * waits for the muxer. Returns at once without an encoder or host.
     */
    protected void drain() {
        synchronized (lock) {
            try {
                drainLocked();
            } catch (Exception e) {
                Logger.error(tag, "drain: " + e.getMessage());
            } finally {
                lock.notifyAll();
            }
        }
    }

    private void drainLocked() throws InterruptedException {
        MediaCodec codec = encoder;
        MuxerWrapper host = hostRef.get();
        if (codec == null || host == null) {
            return;
        }
        ByteBuffer[] outputBuffers = Build.VERSION.SDK_INT < 21 ? codec.getOutputBuffers() : null;
        while (encoding) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // nothing more for now; after the end of stream the finishing thread calls again
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (outputBuffers != null) {
                    outputBuffers = codec.getOutputBuffers();
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (joinedMuxer) {
                    Logger.error(tag, "output format changed twice");
                    continue;
                }
                trackIndex = addTrack(codec.getOutputFormat());
                joinedMuxer = true;
                started = host.startIfReady();
                if (!started) {
                    // wait for the other providers of the phase
                    synchronized (host) {
                        while (!host.isStarted() && running && !stopping) {
                            host.wait(100);
                        }
                    }
                    started = host.isStarted();
                }
            } else if (index >= 0) {
                ByteBuffer data = outputBuffers != null ? outputBuffers[index] : codec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the muxer takes the codec config from the track's format
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && data != null && started && trackIndex >= 0) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    bufferInfo.presentationTimeUs = clock.nextPresentationTimeUs();
                    host.writeSampleData(trackIndex, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    encoding = false;
                }
            }
        }
    }

    /**
     * Runs on the thread stop starts: drains to the end of stream (or once, when the subclass
     * gives the encoder no end of stream), then reports the phase stopped and releases.
     */
    private void finish() {
        synchronized (lock) {
            if (finished) {
                return;
            }
            finished = true;
        }
        if (endOfStream) {
            long deadline = System.currentTimeMillis() + FINISH_TIMEOUT_MS;
            while (encoding && encoder != null && System.currentTimeMillis() < deadline) {
                drain();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        } else {
            drain();
        }
        running = false;
        MuxerWrapper host = hostRef.get();
        if (host != null) {
            host.onPhaseStopped(phase);
        }
        release();
    }

    private static ByteBuffer inputBuffer(MediaCodec codec, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getInputBuffer(index);
        }
        return codec.getInputBuffers()[index];
    }
}
