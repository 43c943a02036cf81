/*
 * Copies already encoded audio samples from a raw resource straight into the host MuxerWrapper's
 * audio track. prepare opens the resource with MediaExtractor, selects its audio track and gets
 * the shared track index from the host. start2 launches a thread running run, which waits for the
 * muxer to start, then writes one sample roughly every 23 ms until the file ends or stop clears
 * running. Timestamps add each sample time to a clock reading taken at the first sample, with the
 * clock chosen by edit phase. stop and the reader thread meet on lock before the extractor is
 * released.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 直接读取raw资源中的音频数据并写入合成文件。
 * 注意：有个前提，则本地音频文件中的音频编码格式要跟底层录制视频的音频编码方式要一致。
 * <p/>
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ExternalAudioProvider implements AudioDataProvider, AudioFormatListener,Runnable {
    /**
     * Weak, so the provider does not keep the muxer alive; prepare, start2, stop and run return
     * early once it is cleared.
     */
    private WeakReference<MuxerWrapper> hostRef;
    private boolean enabled;
    private MediaExtractor extractor;
    private int trackIndex;
    private int samplesPerChunk = 1024;
    /**
     * The read buffer is 1024 × 25 = 25600 bytes, which has to hold the largest sample in the
     * resource.
     */
    private int chunksPerBuffer = 25;
    private MediaUtil clock;
    /**
     * Volatile because stop clears it from another thread while run polls it.
     */
    private volatile boolean running;
    private MediaCodec.BufferInfo bufferInfo;
    private int rawResId;
    private EditPhase phase;
    private final Object lock = new Object();

    public ExternalAudioProvider(EditPhase phase,int rawResId) {
        this.trackIndex = -1;
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.rawResId = rawResId;
        this.phase = phase;
        // Only EDIT gets its clock here, with zero offset; POST_EDIT builds one in prepare, offset
        // from the host's timestamp.
        if (phase == EditPhase.EDIT){
           clock = new MediaUtil(0);
        }

    }

    @Override
    public void setHost(MuxerWrapper wrapper) {
        this.hostRef = new WeakReference<>(wrapper);
    }

    @Override
    public void prepare() {
        try {
            if(this.hostRef.get()==null)
            {
                return;
            }
            if (phase == EditPhase.POST_EDIT){
               clock = new MediaUtil(this.hostRef.get().getTimestamp());
            }
            this.extractor = new MediaExtractor();
            AssetFileDescriptor afd = DeeliveApplication.getInstance().getApplicationContext().getResources().openRawResourceFd(this.rawResId);
            try {
                extractor.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
                afd.close();
            } catch (IOException e) {
                Logger.error("ExternalAudioProvider", e.getMessage());
                return;
            }

            // Every audio track found is selected, and all of them are written to the single host
            // track index.
            for(int i=0; i< extractor.getTrackCount(); ++i)
            {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    // Registers the format only when the host has no audio track yet (-1);
                    // otherwise it reuses the track another source already added.
                    if(this.hostRef.get().getAudioTrack()==-1)
                    {
                        this.trackIndex = this.hostRef.get().addTrack(format);
                        this.hostRef.get().setAudioTrack(trackIndex);
                    }
                    else
                    {
                        this.trackIndex = this.hostRef.get().getAudioTrack();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error("ExternalAudioProvider", e.getMessage());
        }
    }

    @Override
    public void start2() {
        Logger.debug("ExternalAudioProvider", "startGenerateData");
        if(this.hostRef.get()==null)
        {
            return;
        }
        // The read loop continues only while both flags are true; each start2 call launches a new
        // thread.
        this.running = true;
        enabled = true;
        Logger.debug("ExternalAudioProvider", "start thread");
        new Thread(this, "RawAudioThread").start();
    }

    @Override
    public void stop() {
        // Cleared before the host check, so the reader loop stops even when the host is gone.
        this.running = false;
        if(this.hostRef.get()==null)
        {
            return;
        }
        this.hostRef.get().onPhaseStopped(phase);
        releaseExtractor();
    }

    /**
     * Waits on lock up to 2000 ms for the reader thread's notify so the extractor is not released
     * mid-read, then releases it once; later calls find it null. An interrupt skips the release.
     */
    public void releaseExtractor() {
        try {
            //******释放extractor（音轨对象），最多等待读取线程2秒。
            synchronized (lock) {
                lock.wait(2000);
                if (extractor != null) {
                    extractor.release();
                    extractor = null;
                }
            }
        } catch (InterruptedException e) {
            Logger.debug("ExternalAudioProvider", e.getMessage());
        }
    }


    @Override
    public void run() {
        if(this.hostRef.get()==null )
        {
            return;
        }
        MuxerWrapper host = this.hostRef.get();
        // If startIfReady does not start the muxer, polls isStarted every 100 ms under the host's
        // monitor; an interrupt ends the thread before anything is written.
        if (!host.startIfReady()) {
            synchronized(host) {
                while (!host.isStarted()) {
                    try {
                        host.wait(100);
                    } catch (InterruptedException e) {
                        Logger.error("ExternalAudioProvider", e.getMessage());
                        return;
                    }
                }
            }
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(this.samplesPerChunk * this.chunksPerBuffer);
        bufferInfo = new MediaCodec.BufferInfo();

        try
        {
            long currentTs = 0;
            while(running && enabled) {
                /** 向 buffer里面读入从offset位置起最大为sampleSize大小的数据，返回实际读入的字节数，返回-1，表示到达文件结尾。*/
                int size = extractor.readSampleData(buffer, 0);
                Logger.debug("ExternalAudioProvider", "read bytes:" + size);
                // A negative size marks the end of the resource and ends the loop.
                if (size >= 0 && (bufferInfo.flags &
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    bufferInfo.offset = 0;
                    bufferInfo.size = size;
                    bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;//这里只考虑都为关键帧
                    //extrator 本身就是一个game clock，从0开始往上添加的。
                    long baseTs = extractor.getSampleTime();
                    Logger.debug("ExternalAudioProvider", "extrator sample time:" + baseTs);
                    // Example: the clock reads 5,000,000 µs at the first sample (sample time 0),
                    // so a sample at 23,219 µs is written at 5,023,219 µs, keeping the file's
                    // spacing. Any sample time of 0 resets the base.
                    if (baseTs == 0){
                        currentTs = clock.nextPresentationTimeUs();
                    }
                    baseTs += currentTs;
                    bufferInfo.presentationTimeUs = baseTs;
                    Logger.debug("ExternalAudioProvider", "audio ts:" + baseTs);
                    // write encoded data to muxer(need to adjust presentationTimeUs.
                    host.writeSampleData(this.trackIndex, buffer, bufferInfo);
                    // get next frame
                    extractor.advance();

                    // A 23 ms sleep per sample keeps writes near real time; an interrupt is logged
                    // and the loop goes on.
                    try {
                        //控制写入节奏
                        Thread.sleep(23);
                    } catch (InterruptedException e) {
                        Logger.error("ExternalAudioProvider", e.getMessage());
                    }
                }
                else {
                    Logger.debug("ExternalAudioProvider", "read end stream:" + size);
                    running = false;
                    break;
                }
            }
            // In POST_EDIT the thread stops itself: stop reports the phase to the host and
            // releases the extractor on this thread, waiting the full 2 seconds because the notify
            // below is skipped.
            if (phase == EditPhase.POST_EDIT){
                this.stop();
                return;
            }
            // For other phases, wakes a releaseExtractor call waiting inside stop.
            synchronized (lock) {
                //通知releaseExtractor继续释放资源。
                lock.notifyAll();
            }
        }catch (Exception e)
        {
            Logger.error("ExternalAudioProvider", e.getMessage());
        }

    }


    /**
     * Outside formats and buffers are ignored; this provider reads only its own resource.
     */
    @Override
    public void onFormatChanged(int sampleRate, int channelCount) {

    }

    @Override
    public void onAudioAvailable(ByteBuffer buffer, int trackIndex, long presentationTimeUs) {

    }

    @Override
    public Surface getSurface() {
        return null;
    }
}
