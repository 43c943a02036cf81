/*
 * Sets up a 44.1 kHz mono AAC-LC codec in prepare, then, once the base class calls onStarted,
 * spawns a microphone thread that loops while the inherited capturing flag holds, passing each
 * read to encode with presentationTimeUs and then calling frameAvailableSoon. releaseResources
 * gives that thread up to one second to leave its loop before the base class release runs.
 */
package com.quaronia.tutulive.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder for the camera recording's sound: a thread reads 16-bit mono PCM from the
 * microphone while the encoder captures and feeds it to the codec. Needs the RECORD_AUDIO
 * permission; without a working microphone the recording has no sound track data.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /**
     * Bytes read from the microphone per pass.
     */
    private static final int BYTES_PER_READ = 2048;
    /**
     * Reads that fit into the AudioRecord buffer at least.
     */
    private static final int READS_PER_BUFFER = 25;

    private Thread micThread;

    public AudioEncoder(Context context, VideoMuxer muxer, EncoderListener listener) {
        super("AudioEncoder", context, muxer, listener);
    }

    @Override
    protected void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        // 4096 bytes, twice one 2048-byte microphone read, so each read fits into a codec input
        // buffer.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BYTES_PER_READ * 2);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    protected void onStarted() {
        micThread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "AudioEncoderMic");
        micThread.start();
    }

    @Override
    protected void releaseResources() {
        Thread thread = micThread;
        micThread = null;
        // Joining from the mic thread itself would only sleep out the full second, so that case
        // goes straight to the base release.
        if (thread != null && thread != Thread.currentThread()) {
            // the loop ends once capturing is cleared
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Logger.error(tag, e.getMessage());
            }
        }
        super.releaseResources();
    }

    /**
     * Reads the microphone until capturing ends, handing each read to the codec.
     */
    private void capture() {
        // Raised priority keeps the reads ahead of the microphone so the record buffer is drained
        // in time.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioRecord record = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // 2048 x 25 = 51,200 bytes, about 0.58 s of 16-bit mono at 44,100 Hz; the platform
            // minimum wins only when larger, and a negative error result from getMinBufferSize
            // loses to 51,200.
            int bufferSize = Math.max(minSize, BYTES_PER_READ * READS_PER_BUFFER);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A record that failed to initialize, for example without the permission, ends the
            // thread here; the outer finally still releases it.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.error(tag, "AudioRecord is not initialized");
                return;
            }
            // AudioRecord.read with a ByteBuffer needs a direct buffer.
            ByteBuffer buffer = ByteBuffer.allocateDirect(BYTES_PER_READ);
            record.startRecording();
            try {
                while (capturing) {
                    buffer.clear();
                    int read = record.read(buffer, BYTES_PER_READ);
                    // Zero and negative error results are skipped, and the loop reads again while
                    // capturing holds.
                    if (read > 0) {
                        // The window is set to exactly the bytes read, so encode sees only this
                        // pass's samples.
                        buffer.position(0);
                        buffer.limit(read);
                        encode(buffer, read, presentationTimeUs());
                        frameAvailableSoon();
                    }
                }
            } finally {
                // Stops recording even when encode throws; the outer finally then releases the
                // record.
                record.stop();
            }
        } catch (Exception e) {
            Logger.error(tag, "capture: " + e.getMessage());
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
