/*
 * Keeps one shared clock, anchorPositionUs plus the system time elapsed since anchorRealtimeUs
 * while playing, and both track threads block on the sync monitor until their buffers' times come.
 * Control calls change that state under sync and call notifyAll; a seek bumps seekGeneration,
 * which each worker notices and answers by seeking its own extractor, and prepareToken lets stale
 * prepare results and worker errors be dropped. Calls go setDataSource, prepare, then start after
 * onPrepared; start and seekTo do nothing before that. End of playback is counted per generation:
 * once the attached workers have all reported their end, onWorkerEnded loops to zero or completes.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * BasePlayer that decodes the clip itself with MediaExtractor and MediaCodec: the video track
 * straight onto the view's surface, the audio track into an AudioTrack. Both tracks follow one
 * clock that runs while playing, so seeking, pausing and looping move them together.
 * <p>
 * prepare reads the tracks on a worker thread and reports onPrepared on the main thread, as do all
 * other callbacks. The decoding threads start with the first start; the video one only while a
 * surface is set. Like SystemPlayer, a seek after the end of a clip that does not loop plays on
 * from the new position.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CustomPlayer extends BasePlayer {
    private static final String TAG = "CustomPlayer";
    /**
     * Each dequeue waits at most 10 ms, so a worker's loop rechecks quit and seeks at least that
     * often.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Audio is handed to the AudioTrack this far ahead of the clock, so its buffer never runs dry.
     */
    private static final long AUDIO_LEAD_US = 100000;
    /**
     * await gives a worker at most this long to finish; one still running afterwards is left
     * behind.
     */
    private static final long JOIN_TIMEOUT_MS = 1000;

    private final Context context;
    /**
     * Listener callbacks are posted here, so listeners run on the main thread whichever thread
     * raised the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards the clock, the seek state and the worker bookkeeping below.
     */
    private final Object sync = new Object();

    private String dataSource;
    private Surface surface;
    private volatile boolean looping;
    private volatile float leftVolume = 1.0f;
    private volatile float rightVolume = 1.0f;

    /**
     * Set true only on the main thread when the current prepare's result arrives; resetState
     * clears it.
     */
    private volatile boolean prepared;
    /**
     * Raised by reset, stop and release, so the result of an earlier prepare is dropped.
     */
    private int prepareToken;
    /**
     * The longest track duration reported, or 0 when no track states one; positions and seek
     * targets are clamped to it only when it is above 0.
     */
    private long durationUs;
    private int videoWidth;
    private int videoHeight;
    private boolean hasVideo;
    private boolean hasAudio;
    private volatile boolean renderStartReported;

    /**
     * Both guarded by sync; completed stays set until start, seekTo or a reset clears it.
     */
    private boolean playing;
    private boolean completed;
    /**
     * The clip position at anchorRealtimeUs; while playing the position runs on with the system
     * clock from there.
     */
    private long anchorPositionUs;
    private long anchorRealtimeUs;
    /**
     * Where workers seek their extractor when they notice a new seekGeneration.
     */
    private long seekTargetUs;
    /**
     * Raised by every seek; a worker seeks its track when it sees a new value.
     */
    private int seekGeneration;
    /**
     * Workers that reported end of stream in the current seek generation; seekLocked and
     * resetState set it back to 0.
     */
    private int endedWorkers;
    private TrackWorker videoWorker;
    private AudioWorker audioWorker;

    public CustomPlayer(Context context, PlayerListener listener) {
        super(listener);
        // Only the application context is kept; setSource needs it for content, file and
        // android.resource URIs.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * A file path, an http(s) URL, or a content, file or android.resource URI.
     */
    @Override
    public void setDataSource(String path) {
        // Drops any workers and any prepare still in flight before the new source is taken.
        resetState();
        dataSource = path;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Stored first, so a worker whose AudioTrack is made later still picks these up in
        // ensureTrack.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        AudioWorker worker;
        synchronized (sync) {
            worker = audioWorker;
        }
        if (worker != null) {
            worker.applyVolume();
        }
    }

    /**
     * Reads the tracks on a worker thread; onPrepared (or onError) follows on the main thread.
     */
    @Override
    public void prepare() throws IOException {
        if (dataSource == null) {
            throw new IOException("no data source");
        }
        final String source = dataSource;
        // A reset, stop, release or new setDataSource before readTracks finishes raises
        // prepareToken, and the posted result is then ignored.
        final int token = ++prepareToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readTracks(source, token);
            }
        }, "CustomPlayerPrepare").start();
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        synchronized (sync) {
            // Starting after completion replays from 0.
            if (completed) {
                completed = false;
                seekLocked(0);
            }
            // The realtime anchor moves only when leaving pause, so the clock resumes from the
            // frozen position without a jump, and a second start while playing leaves it alone.
            if (!playing) {
                anchorRealtimeUs = nowUs();
                playing = true;
            }
            // Wakes workers waiting in loop or waitFor for playing to turn true.
            sync.notifyAll();
        }
        // Workers are first created here; applyPlayState then plays an AudioTrack that already
        // exists, while a track made later applies the state itself in ensureTrack.
        startWorkers();
        applyPlayState();
    }

    @Override
    public void reset() {
        resetState();
        dataSource = null;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void pause() {
        synchronized (sync) {
            if (!playing) {
                return;
            }
            // Freezes the clock at its current value: anchored at 2,000,000 µs and paused 500,000
            // µs later, the anchor becomes 2,500,000 µs.
            anchorPositionUs = positionUsLocked();
            anchorRealtimeUs = nowUs();
            playing = false;
            sync.notifyAll();
        }
        applyPlayState();
    }

    @Override
    public boolean isPlaying() {
        synchronized (sync) {
            return playing && !completed;
        }
    }

    /**
     * Stops decoding and frees the decoders; setDataSource may be called again afterwards.
     */
    @Override
    public void release() {
        resetState();
    }

    /**
     * Stops decoding; the data source stays and may be prepared again.
     */
    @Override
    public void stop() {
        resetState();
    }

    @Override
    public void seekTo(long milliseconds) {
        if (!prepared) {
            return;
        }
        // Milliseconds to microseconds, then clamped: seekTo(-5) gives 0, and seekTo(90000) on a
        // 60 s clip gives 60,000,000 µs.
        long targetUs = Math.max(0, milliseconds * 1000);
        if (durationUs > 0) {
            targetUs = Math.min(targetUs, durationUs);
        }
        synchronized (sync) {
            seekLocked(targetUs);
            // Completion stopped the clock; playing turns true again here, and seekLocked has just
            // reset the realtime anchor, so the clock runs on from the target.
            if (completed) {
                completed = false;
                playing = true;
            }
        }
        // When paused, existing workers still apply the seek through seekGeneration; missing ones
        // start with the next start.
        if (isPlaying()) {
            startWorkers();
        }
        applyPlayState();
        // Reported as soon as the seek is recorded, not when decoding reaches the target.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeekComplete(CustomPlayer.this);
                }
            }
        });
    }

    @Override
    public long getDuration() {
        // Milliseconds; 0 before prepare or when the clip states no duration.
        return durationUs / 1000;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * The video decoder draws onto this surface; a new surface restarts it at the current
     * position, null stops it while the audio plays on.
     */
    @Override
    public void setSurface(Surface surface) {
        // The same surface again is ignored, so a repeated call doesn't restart the video decoder.
        if (this.surface == surface) {
            return;
        }
        this.surface = surface;
        TrackWorker old;
        synchronized (sync) {
            // Detached under sync before quitting, so onWorkerEnded no longer counts it among
            // running workers.
            old = videoWorker;
            videoWorker = null;
        }
        if (old != null) {
            old.quit();
            // Waits up to JOIN_TIMEOUT_MS for the old decoder to stop and release before a new one
            // is configured.
            old.await();
        }
        // While paused, no new video worker starts here; the next start creates it.
        if (isPlaying()) {
            startWorkers();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public long getCurrentPosition() {
        long positionUs;
        synchronized (sync) {
            positionUs = positionUsLocked();
        }
        // The clock keeps running past the end until the workers report it, so the value is
        // clamped: at 61 s on a 60 s clip this returns 60,000.
        if (durationUs > 0) {
            positionUs = Math.min(positionUs, durationUs);
        }
        return positionUs / 1000;
    }

    /**
     * Runs on the prepare thread with its own extractor, released in finally; only the track facts
     * reach the player.
     */
    private void readTracks(String source, final int token) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            setSource(extractor, source);
            long duration = 0;
            int width = 0;
            int height = 0;
            boolean video = false;
            boolean audio = false;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest track decides: video at 59.9 s and audio at 60.0 s give 60.0 s.
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (mime == null) {
                    continue;
                }
                // Only the first video and first audio tracks count, the same tracks the workers
                // select by MIME prefix.
                if (mime.startsWith("video/") && !video) {
                    video = true;
                    width = format.getInteger(MediaFormat.KEY_WIDTH);
                    height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    // the decoder turns the picture on the surface, so the turned size is shown
                    if (format.containsKey("rotation-degrees")) {
                        int rotation = format.getInteger("rotation-degrees");
                        if (rotation == 90 || rotation == 270) {
                            int w = width;
                            width = height;
                            height = w;
                        }
                    }
                } else if (mime.startsWith("audio/") && !audio) {
                    audio = true;
                }
            }
            if (!video && !audio) {
                throw new IOException("no audio or video track in " + source);
            }
            final long finalDuration = duration;
            final int finalWidth = width;
            final int finalHeight = height;
            final boolean finalVideo = video;
            final boolean finalAudio = audio;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A newer reset or prepare has made this result stale.
                    if (token != prepareToken) {
                        return;
                    }
                    durationUs = finalDuration;
                    videoWidth = finalWidth;
                    videoHeight = finalHeight;
                    hasVideo = finalVideo;
                    hasAudio = finalAudio;
                    prepared = true;
                    if (listener != null) {
                        if (finalVideo) {
                            listener.onVideoSizeChanged(CustomPlayer.this, finalWidth, finalHeight);
                        }
                        listener.onPrepared(CustomPlayer.this);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "prepare: " + e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Errors of a superseded prepare are dropped the same way.
                    if (token == prepareToken && listener != null) {
                        listener.onError(CustomPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        } finally {
            extractor.release();
        }
    }

    private void setSource(MediaExtractor extractor, String source) throws IOException {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        // These schemes go through the Context overload, which resolves them itself; plain paths
        // and http(s) URLs, and any source when no context is held, go in as strings.
        if (context != null && ("content".equals(scheme) || "file".equals(scheme)
                || "android.resource".equals(scheme))) {
            extractor.setDataSource(context, uri, null);
        } else {
            extractor.setDataSource(source);
        }
    }

    /**
     * Starts the decoding threads that are missing: audio when the clip has it, video when it has
     * it and a surface is set.
     */
    private void startWorkers() {
        // Nothing starts before prepare completes or after a reset cleared the source.
        if (!prepared || dataSource == null) {
            return;
        }
        synchronized (sync) {
            if (hasAudio && audioWorker == null) {
                audioWorker = new AudioWorker(dataSource);
                audioWorker.start();
            }
            // Video also needs a surface; setSurface starts it later when one arrives during play.
            if (hasVideo && videoWorker == null && surface != null) {
                videoWorker = new VideoWorker(dataSource, surface);
                videoWorker.start();
            }
        }
    }

    private void resetState() {
        // Raised first, so prepare results and worker errors already posted for the old token are
        // ignored.
        prepareToken++;
        prepared = false;
        renderStartReported = false;
        TrackWorker video;
        TrackWorker audio;
        // Done under sync with notifyAll, and the generation bump makes a waitFor in progress
        // return false, so workers leave their waits quickly.
        synchronized (sync) {
            video = videoWorker;
            audio = audioWorker;
            videoWorker = null;
            audioWorker = null;
            playing = false;
            completed = false;
            anchorPositionUs = 0;
            anchorRealtimeUs = nowUs();
            seekTargetUs = 0;
            seekGeneration++;
            endedWorkers = 0;
            sync.notifyAll();
        }
        // Both workers are told to quit before either is awaited, so they shut down side by side
        // rather than one after another.
        if (video != null) {
            video.quit();
        }
        if (audio != null) {
            audio.quit();
        }
        if (video != null) {
            video.await();
        }
        if (audio != null) {
            audio.await();
        }
    }

    private void applyPlayState() {
        AudioWorker worker;
        synchronized (sync) {
            worker = audioWorker;
        }
        if (worker != null) {
            worker.applyPlayState();
        }
    }

    /**
     * Caller holds sync. The anchor is set to the target so the clock reads it at once, and ends
     * reported before the seek stop counting.
     */
    private void seekLocked(long targetUs) {
        seekTargetUs = targetUs;
        anchorPositionUs = targetUs;
        anchorRealtimeUs = nowUs();
        seekGeneration++;
        endedWorkers = 0;
        sync.notifyAll();
    }

    private long positionUsLocked() {
        // Paused, the clock is frozen; playing, it is the anchor plus elapsed time, e.g. anchor
        // 1,000,000 µs and 250,000 µs since anchorRealtimeUs give 1,250,000 µs.
        if (!playing) {
            return anchorPositionUs;
        }
        return anchorPositionUs + (nowUs() - anchorRealtimeUs);
    }

    /**
     * A worker reached the end of its track. Once every running worker has, the clip loops or
     * completes.
     */
    private void onWorkerEnded(int generation) {
        boolean complete = false;
        synchronized (sync) {
            // An end from before the latest seek or reset is stale.
            if (generation != seekGeneration) {
                return;
            }
            endedWorkers++;
            // Counts workers attached right now: a clip with sound and a surface needs two ends,
            // sound only or video without a surface needs one.
            int running = (videoWorker != null ? 1 : 0) + (audioWorker != null ? 1 : 0);
            if (endedWorkers < running) {
                return;
            }
            if (looping) {
                // playing stays true, and the new generation makes the workers seek back to 0.
                seekLocked(0);
            } else {
                completed = true;
                // The position is pinned at the duration while completed.
                anchorPositionUs = durationUs;
                playing = false;
                complete = true;
            }
        }
        if (complete) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCompletion(CustomPlayer.this);
                    }
                }
            });
        }
    }

    private void postError(final int token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == prepareToken && listener != null) {
                    listener.onError(CustomPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    private void postRenderStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread so only the first of several posts dispatches;
                // resetState clears the flag for the next clip.
                if (!renderStartReported) {
                    renderStartReported = true;
                    dispatchPlayerInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
                }
            }
        });
    }

    private static long nowUs() {
        // A monotonic source, so wall-clock changes don't move the playback clock.
        return System.nanoTime() / 1000;
    }

    /**
     * Decodes one track on its own thread with its own extractor and decoder, following the
     * player's clock and seeks.
     */
    private abstract class TrackWorker extends Thread {
        private final String source;
        private final String mimePrefix;
        private final int token;
        private volatile boolean quit;
        /**
         * The seek generation this worker last applied to its extractor.
         */
        private int generation;
        private boolean inputEnded;
        private boolean outputEnded;
        /**
         * Decoding restarts at the sync frame before a seek target, so earlier frames are decoded
         * only to build later ones: a seek to 5.3 s with a sync frame at 5.0 s drops 5.0 to 5.3 s.
         */
        private long skipUntilUs;
        protected MediaExtractor extractor;
        protected MediaCodec codec;
        protected final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        private ByteBuffer[] inputBuffers;
        protected ByteBuffer[] outputBuffers;

        TrackWorker(String source, String mimePrefix, String name) {
            super(name);
            this.source = source;
            this.mimePrefix = mimePrefix;
            // Taken at construction, so postError reports only while the player still holds this
            // token.
            this.token = prepareToken;
        }

        /**
         * Configures and starts the decoder for the selected track.
         */
        protected abstract MediaCodec createCodec(MediaFormat format) throws IOException;

        /**
         * Hands out one decoded buffer whose time has come, and gives it back to the decoder.
         */
        protected abstract void output(int index, int generation);

        /**
         * How long before its presentation time a buffer may be handed out.
         */
        protected abstract long leadUs();

        /**
         * A seek: drop what is queued downstream of the decoder.
         */
        protected void onSeek() {
        }

        protected void closeOutput() {
        }

        void quit() {
            quit = true;
            // notifyAll wakes the worker from its sync waits so it sees quit without waiting out a
            // timeout.
            synchronized (sync) {
                sync.notifyAll();
            }
        }

        boolean isQuit() {
            return quit;
        }

        void await() {
            try {
                join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        @Override
        public void run() {
            try {
                extractor = new MediaExtractor();
                setSource(extractor, source);
                int track = -1;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith(mimePrefix)) {
                        track = i;
                        break;
                    }
                }
                if (track < 0) {
                    throw new IOException("no " + mimePrefix + " track");
                }
                extractor.selectTrack(track);
                codec = createCodec(extractor.getTrackFormat(track));
                // Below API 21 the codec exposes buffers as arrays; from 21 on, feedInput and
                // output fetch each buffer by index.
                if (Build.VERSION.SDK_INT < 21) {
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();
                }
                loop();
            } catch (Exception e) {
                // Failures caused by quitting are expected and not reported.
                if (!quit) {
                    Logger.error(TAG, getName() + ": " + e.getMessage());
                    postError(token);
                }
            } finally {
                closeOutput();
                if (codec != null) {
                    try {
                        codec.stop();
                    } catch (Exception e) {
                        Logger.error(TAG, "codec stop: " + e.getMessage());
                    }
                    codec.release();
                }
                if (extractor != null) {
                    extractor.release();
                }
            }
        }

        private void loop() throws InterruptedException {
            long startUs;
            synchronized (sync) {
                // a worker may join a running clip: it starts where the clock is
                generation = seekGeneration;
                startUs = positionUsLocked();
                if (durationUs > 0) {
                    startUs = Math.min(startUs, durationUs);
                }
            }
            seekTo(startUs);
            while (!quit) {
                int currentGeneration;
                long target;
                synchronized (sync) {
                    // Sleeps while paused or after output ended until a seek, quit or play; the 50
                    // ms cap rechecks the volatile quit flag even without a notify.
                    while (!quit && generation == seekGeneration && (!playing || outputEnded)) {
                        sync.wait(50);
                    }
                    currentGeneration = seekGeneration;
                    target = seekTargetUs;
                }
                if (quit) {
                    break;
                }
                // A seek was made: apply it and re-enter the wait with the new generation.
                if (currentGeneration != generation) {
                    generation = currentGeneration;
                    seekTo(target);
                    continue;
                }
                feedInput();
                drainOutput(currentGeneration);
            }
        }

        private void seekTo(long targetUs) {
            // Lands on a sync frame at or before the target; the flush drops buffers still queued
            // from the old position.
            extractor.seekTo(targetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec.flush();
            inputEnded = false;
            outputEnded = false;
            skipUntilUs = targetUs;
            onSeek();
        }

        private void feedInput() {
            if (inputEnded) {
                return;
            }
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return;
            }
            ByteBuffer buffer = inputBuffers != null ? inputBuffers[index] : codec.getInputBuffer(index);
            int size = extractor.readSampleData(buffer, 0);
            // No more samples: the end-of-stream flag is queued once and feeding stops until the
            // next seek.
            if (size < 0) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            } else {
                codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                extractor.advance();
            }
        }

        private void drainOutput(int currentGeneration) throws InterruptedException {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Only the array form needs a refresh; with per-index getters the notice is
                // ignored.
                if (outputBuffers != null) {
                    outputBuffers = codec.getOutputBuffers();
                }
                return;
            }
            // Try-again and format-change notices carry no buffer; the audio format is read later
            // in ensureTrack.
            if (index < 0) {
                return;
            }
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // Output only when there is data, it is not before the seek point, and the clock has
            // reached its time less leadUs; a buffer passed over, including one whose wait was cut
            // short by a seek or quit, is given back unrendered.
            if (info.size > 0 && info.presentationTimeUs >= skipUntilUs
                    && waitFor(info.presentationTimeUs - leadUs(), currentGeneration)) {
                output(index, currentGeneration);
            } else {
                codec.releaseOutputBuffer(index, false);
            }
            // Marks output ended, which parks the loop, and reports it; nothing is reported after
            // quit.
            if (end && !quit) {
                outputEnded = true;
                onWorkerEnded(currentGeneration);
            }
        }

        /**
         * Waits until the clock reaches timeUs. False when a seek or quit came first.
         */
        private boolean waitFor(long timeUs, int currentGeneration) throws InterruptedException {
            synchronized (sync) {
                while (!quit && seekGeneration == currentGeneration) {
                    // Paused: check again every 20 ms.
                    if (!playing) {
                        sync.wait(20);
                        continue;
                    }
                    long aheadUs = timeUs - positionUsLocked();
                    if (aheadUs <= 0) {
                        return true;
                    }
                    // Waits in slices of at most 20 ms: 7,400 µs ahead waits 8 ms, 100,000 µs
                    // ahead waits 20 ms.
                    sync.wait(Math.min(20, aheadUs / 1000 + 1));
                }
                return false;
            }
        }
    }

    private class VideoWorker extends TrackWorker {
        private final Surface target;

        VideoWorker(String source, Surface target) {
            super(source, "video/", "CustomPlayerVideo");
            this.target = target;
        }

        @Override
        protected MediaCodec createCodec(MediaFormat format) throws IOException {
            MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Configured with the surface, so releasing a buffer with render true draws it.
            decoder.configure(format, target, null, 0);
            decoder.start();
            return decoder;
        }

        @Override
        protected void output(int index, int generation) {
            codec.releaseOutputBuffer(index, true);
            // The volatile flag spares the main thread a post per frame; the post itself rechecks
            // it.
            if (!renderStartReported) {
                postRenderStart();
            }
        }

        @Override
        protected long leadUs() {
            return 0;
        }
    }

    private class AudioWorker extends TrackWorker {
        private volatile AudioTrack audioTrack;
        /**
         * Reused across buffers and grown to the largest size seen.
         */
        private byte[] chunk = new byte[0];

        AudioWorker(String source) {
            super(source, "audio/", "CustomPlayerAudio");
        }

        @Override
        protected MediaCodec createCodec(MediaFormat format) throws IOException {
            MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            return decoder;
        }

        @Override
        protected void output(int index, int generation) {
            ByteBuffer data = outputBuffers != null ? outputBuffers[index] : codec.getOutputBuffer(index);
            int size = info.size;
            if (data != null && size > 0) {
                if (chunk.length < size) {
                    chunk = new byte[size];
                }
                // Only the window from info.offset for info.size bytes holds this sample's PCM.
                data.position(info.offset);
                data.limit(info.offset + size);
                data.get(chunk, 0, size);
            }
            // The data was copied out, so the buffer goes back to the decoder before the write,
            // which can block until the AudioTrack has room.
            codec.releaseOutputBuffer(index, false);
            AudioTrack track = ensureTrack();
            // Nothing is written once quit has been asked.
            if (track != null && size > 0 && !isQuit()) {
                track.write(chunk, 0, size);
            }
        }

        @Override
        protected long leadUs() {
            return AUDIO_LEAD_US;
        }

        @Override
        protected void onSeek() {
            // Pause and flush drop audio queued for the old position; the player's play state is
            // then restored.
            AudioTrack track = audioTrack;
            if (track != null) {
                track.pause();
                track.flush();
                applyPlayState();
            }
        }

        /**
         * Plays or pauses the AudioTrack with the player.
         */
        void applyPlayState() {
            AudioTrack track = audioTrack;
            if (track == null) {
                return;
            }
            try {
                if (isPlaying()) {
                    track.play();
                } else {
                    track.pause();
                }
            } catch (IllegalStateException e) {
                Logger.error(TAG, "audio play state: " + e.getMessage());
            }
        }

        void applyVolume() {
            AudioTrack track = audioTrack;
            if (track != null) {
                track.setStereoVolume(leftVolume, rightVolume);
            }
        }

        @Override
        void quit() {
            super.quit();
            AudioTrack track = audioTrack;
            if (track != null) {
                // ends a write that waits for room in the buffer
                try {
                    track.pause();
                    track.flush();
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "audio quit: " + e.getMessage());
                }
            }
        }

        @Override
        protected void closeOutput() {
            AudioTrack track = audioTrack;
            // Cleared first, so applyVolume and applyPlayState called from other threads from now
            // on find no track.
            audioTrack = null;
            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "audio stop: " + e.getMessage());
                }
                track.release();
            }
        }

        /**
         * Made from the decoder's output format when the first samples come out.
         */
        private AudioTrack ensureTrack() {
            if (audioTrack != null) {
                return audioTrack;
            }
            MediaFormat format = codec.getOutputFormat();
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // One channel maps to mono; any other count uses the stereo layout.
            int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // Twice the platform minimum, but at least 8,192 bytes: a minimum of 3,528 gives
            // 7,056, so 8,192 is used.
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize * 2, 8192), AudioTrack.MODE_STREAM);
            // On failure the samples are dropped and the next output tries again, as audioTrack
            // stays null.
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                Logger.error(TAG, "AudioTrack not initialized");
                track.release();
                return null;
            }
            audioTrack = track;
            // Earlier setVolume and start calls found no track, so both are applied now.
            applyVolume();
            applyPlayState();
            return track;
        }
    }
}
