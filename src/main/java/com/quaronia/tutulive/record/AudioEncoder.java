/*
 * Encodes 16-bit PCM audio to AAC with MediaCodec and passes the output to a MuxerWrapper host
 * through the base class's encode and drain. prepare configures and starts the codec from the
 * shared static sample rate and channel count, which onFormatChanged can overwrite. start2 either
 * spawns a microphone thread that reads AudioRecord chunks or, with capture enabled, leaves input
 * to onAudioAvailable. stop joins the mic thread after the base stop.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC audio encoder: encodes audio from the internal mic, or audio passed in
 * through {@link #onAudioAvailable(ByteBuffer, int, long)}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioEncoder extends AudioEncoderBase implements AudioFormatListener {

    /**
     * Static, so these values are shared by every instance and by the static getters;
     * onFormatChanged on any instance changes them for all later prepare and record calls.
     */
    private static int sampleRate = 44100;
    private static int channelCount = 1;

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private int bitrate = 78000;
    /**
     * Also the capacity of the direct read buffer, so each AudioRecord read returns at most 1024
     * bytes.
     */
    private int samplesPerBuffer = 1024;    // 每次从AudioRecord读取的字节数
    /**
     * Requested AudioRecord buffer is 1024 × 25 = 25600 bytes, raised only if the device minimum
     * is larger.
     */
    private int buffersPerSecond = 25;      // 与samplesPerBuffer相乘得到AudioRecord缓冲区大小
    private AudioRecordThread recordThread;
    //是否录制 输入的 音轨文件（如果为false 则是录制麦克风。）
    private boolean captureEnabled = false;

    static int getSampleRate(){
        return sampleRate;
    }

    static int getChannelCount(){
        return channelCount;
    }

    public AudioEncoder(boolean captureEnabled){
        super(EditPhase.EDIT);
        this.tag = "MediaAudioEncoder";
        this.captureEnabled = captureEnabled;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Resets per-session state; -1 means no muxer track yet, so addTrack runs again for a
        // reused encoder.
        this.trackIndex = -1;
        this.endOfStream = false;
        this.inputDone = false;

        // prepare MediaCodec for AAC encoding of audio data from inernal mic.
        final MediaCodecInfo audioCodecInfo = findEncoder(MIME_TYPE);
        // Without any AAC encoder on the device no codec is created or started.
        if (audioCodecInfo == null) {
            return;
        }

        if (sampleRate == 0){
            sampleRate = 44100;
        }

        if (channelCount == 0){
            channelCount = 1;
        }

        Logger.debug(tag, "prepared: sample_rate:"+sampleRate);

        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelCount==1 ? AudioFormat.CHANNEL_IN_MONO: AudioFormat.CHANNEL_IN_STEREO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        // Caps a single input buffer at 10000 bytes, above the 1024-byte mic chunks.
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10000);

        try {
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (IOException e) {
            Logger.error(tag, e.getMessage());
        }
    }

    @Override
    public void start2() {
        super.start2();
        // create AudioThread if need to capture from internal mic.
        if (recordThread == null && !captureEnabled) {
            recordThread = new AudioRecordThread();
            recordThread.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        //等待录音线程结束
        awaitRecordThread();
    }

    /**
     * Blocks until the mic thread leaves its loop and releases the AudioRecord, then drops the
     * reference so a later start2 can create a new thread; the reference is cleared even after an
     * interrupt.
     */
    private void awaitRecordThread() {
        if (recordThread != null && recordThread.isAlive()) {
            // wait for finish of internal mic recording thread
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Logger.error(tag, e.getMessage());
            }
            recordThread = null;
        }
    }

    /**
     * Returns the first listed encoder whose supported types match the MIME type
     * case-insensitively, or null.
     */
    private static final MediaCodecInfo findEncoder(final String mimeType) {
        final int mNumCodecs = MediaCodecList.getCodecCount() ;
        for (int i = 0; i < mNumCodecs; i++) {
            final MediaCodecInfo codecInfo= MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                final String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;    // fail
    }

    /**
     * Thread to capture audio data from internal mic as uncompressed 16bit PCM data
     * and write them to the MediaCodec encoder
     */
    private class AudioRecordThread extends Thread {

        @Override
        public void run() {
            Logger.debug(tag, "run start");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioRecord audioRecord = null;

            try {
                // search appropriate minimum buffer size of audioRecord.
                final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        channelCount==1? AudioFormat.CHANNEL_IN_MONO:AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                int bufferSize = samplesPerBuffer * buffersPerSecond;
                // Example: a device minimum of 30000 exceeds 25600, giving ((30000 / 1024) + 1) ×
                // 1024 × 2 = 30 × 2048 = 61440 bytes.
                if (bufferSize < minBufferSize)
                    bufferSize = ((minBufferSize / samplesPerBuffer) + 1) * samplesPerBuffer * 2;

                try {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                            channelCount==1? AudioFormat.CHANNEL_IN_MONO:AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    // An uninitialized AudioRecord counts as a construction failure, and the
                    // thread exits without recording.
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        Logger.error(tag, "audioRecorder is not initialized");
                        audioRecord = null;
                    }
                } catch (final Exception e) {
                    Logger.error(tag, e.getMessage());
                    audioRecord = null;
                }

                if (audioRecord == null) return;
                try {
                    // If recording ended before the thread got here, the AudioRecord is released
                    // without being started.
                    if (recording) {
                        final ByteBuffer buf = ByteBuffer.allocateDirect(samplesPerBuffer);
                        int readBytes;
                        audioRecord.startRecording();
                        try {
                            //直到停止后才会退出循环
                            for (; recording && !stopping && !endOfStream && hostRef.get()!=null;) {
                                // read audio data from internal mic
                                buf.clear();
                                readBytes = audioRecord.read(buf, samplesPerBuffer);
                                if (readBytes > 0) {
                                    // set audio data to encoder
                                    buf.position(readBytes);
                                    buf.flip();
                                    //把数据写入编码器
                                    encode(buf, readBytes, clock.nextPresentationTimeUs());
                                    // Draining after each chunk moves finished AAC output to the
                                    // host before the output buffers fill.
                                    drain();
                                }
                            }
                            // A last drain collects output still pending when the loop ended.
                            drain();
                        } finally {
                            // Nested finally blocks stop and then release the AudioRecord even if
                            // encoding throws.
                            audioRecord.stop();
                        }
                    }
                } finally {
                    audioRecord.release();
                }
            } catch (Exception e) {
                Logger.error(tag, e.getMessage());
            }
        }
    }


    @Override
    public void onAudioAvailable(ByteBuffer audioBuffer, int trackIndex, long presentationTimeUs) {
            // Ignored unless capture is enabled, recording is on and the host is alive. The
            // trackIndex argument serves as the count of valid bytes, since position then flip
            // makes it the limit. The passed timestamp is replaced by this encoder's clock.
            if (captureEnabled && recording && hostRef.get()!=null){
                Logger.debug(tag, "audioAvailable");
                audioBuffer.position(trackIndex);
                audioBuffer.flip();
                encode(audioBuffer, trackIndex, clock.nextPresentationTimeUs());
                drain();
            }
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void onFormatChanged(int sampleRate,int channelCount){
        // Writes the shared static fields, which every instance's next prepare and mic thread then
        // use.
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    @Override
    int addTrack(MediaFormat format){
        try {
            if(hostRef.get()!=null)
            {
                if(hostRef.get().getAudioTrack()==-1)
                {
                    int trackIndex = hostRef.get().addTrack(format);
                    hostRef.get().setAudioTrack(trackIndex);
                    return trackIndex;
                }
                else
                {
                    return hostRef.get().getAudioTrack();
                }
            }
            return -1;
        }catch (Exception e)
        {
            Logger.error(tag, e.getMessage());
            return -1;
        }

    }
}
