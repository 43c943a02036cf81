/*
 * Encodes frames drawn onto a MediaCodec input Surface as H.264 for the EDIT phase, handing output
 * to the host MuxerWrapper. prepare configures the codec, creates the surface and starts the
 * codec. start2 launches a thread that drains output about every 33 ms until running clears or the
 * host is gone. release frees the surface and advances the host past EDIT before base-class
 * cleanup, and addTrack registers one video track on the host and reuses it afterwards.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;

@TargetApi(18)
public class VideoEncoder extends AudioEncoderBase {
    private Surface encoderSurface;

    private final int width;
    private final int height;

    private Runnable videoUpdater = new Runnable() {
        @Override
        public void run() {
            while (running) {
                if (hostRef.get() == null) {
                    break;
                }

                try {
                    drain();
                    // About 30 drains per second, matching KEY_FRAME_RATE. An InterruptedException
                    // is printed and the loop carries on.
                    Thread.sleep(33);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    public VideoEncoder(int width, int height) {
        super(EditPhase.EDIT);
        this.width = width;
        this.height = height;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Per-run state is reset so that a repeated prepare starts a fresh stream.
        trackIndex = -1;
        endOfStream = false;
        encoding = false;

        // Without an AVC encoder that takes surface input, the method returns before any codec or
        // surface is created.
        if (MediaUtil.findEncoderForColorFormat("video/avc", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) == null) {
            return;
        }

        final MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 1,000,000 bit/s at 30 fps, with a key frame every 10 seconds.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

        try {
            encoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            Logger.error("MediaVideoEncoder",e.getMessage());
            return;
        }
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires createInputSurface after configure and before start.
        encoderSurface = encoder.createInputSurface();
        encoder.start();
    }

    @Override
    public Surface getSurface() {
        return encoderSurface;
    }

    @Override
    public void release() {
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }

        if (hostRef.get() != null) {
            // Ending this encoder ends the EDIT phase. It passes its clock's next time as the
            // next timestamp before the base class releases.
            hostRef.get().advancePhase(EditPhase.EDIT, clock.nextPresentationTimeUs());
        }
        super.release();
    }


    @Override
    protected void signalEndOfInput() {
        // A surface-input codec ends its input with signalEndOfInputStream instead of an
        // end-of-stream input buffer.
        encoder.signalEndOfInputStream();
        endOfStream = true;
    }

    @Override
    public void start2() {
        super.start2();
        // Each call starts another drain thread.
        new Thread(videoUpdater, "VideoUpdater").start();
    }

    @Override
    int addTrack( MediaFormat format) {
        try {
            if (hostRef.get() != null) {
                // The first call adds the track and stores its index on the host; later calls
                // reuse it. If the muxer has already started, its addTrack throws
                // IllegalStateException, which is caught here and turned into -1.
                if (hostRef.get().getVideoTrack() == -1) {
                    int index = hostRef.get().addTrack(format);
                    hostRef.get().setVideoTrack(index);
                    return index;
                }else{
                    return hostRef.get().getVideoTrack();
                }
            }
            return -1;
        } catch (Exception e) {
            Logger.error("MediaVideoEncoder", e.getMessage());
            return -1;
        }
    }
}
