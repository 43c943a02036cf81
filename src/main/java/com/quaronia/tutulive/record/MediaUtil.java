/*
 * Presentation-time clock, plus static helpers that search MediaCodec encoders by MIME type and
 * color format and MediaExtractor tracks by MIME prefix.
 */
package com.quaronia.tutulive.record;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.quaronia.tutulive.dlcommon.log.Logger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaUtil {

    private long lastTimeUs;
    private long offsetUs;

    /**
     * With a nonzero timeUs not later than now, the offset maps now to timeUs; otherwise the clock
     * gives raw System.nanoTime microseconds.
     */
    public MediaUtil(long timeUs){
        long curTimeUs = System.nanoTime()/1000;
        if (timeUs != 0 && timeUs <= curTimeUs){
            this.offsetUs = curTimeUs - timeUs;
        } else {
            this.offsetUs = 0;
        }
    }

    /**
     * Returns the first encoder for the MIME type that lists the exact color format, or null.
     */
    public static MediaCodecInfo findEncoderForColorFormat(final String mimeType, int colorFormat) {
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                final String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        final int format = getMatchingColorFormat(codecInfo, mimeType, colorFormat);
                        if (format > 0) return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns colorFormat if the capabilities list it, else 0, also on any exception. The calling
     * thread runs at maximum priority during the query and is reset to normal priority afterward.
     */
    public static int getMatchingColorFormat(final MediaCodecInfo codecInfo, final String mimeType, final int colorFormat) {
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            final MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mimeType);
            for (int i = 0; i < caps.colorFormats.length; i++) {
                final int format = caps.colorFormats[i];
                if (format == colorFormat) return format;
            }
            return 0;
        } catch (Exception e) {
            Logger.error("MediaCodecUtil", e.getMessage());
            return 0;
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
    }

    /**
     * Example: built at 10,000,000 µs with timeUs 4,000,000 gives an offset of 6,000,000, so a
     * call at 10,500,000 returns 4,500,000.
     */
    long nextPresentationTimeUs() {
        long current = System.nanoTime()/1000;
        if (current < lastTimeUs){
            current = lastTimeUs;
        }
        lastTimeUs = current - offsetUs;
        return lastTimeUs;
    }

    /**
     * Prefix match, so "audio/" finds the first audio track; -1 if none matches.
     */
    public final static int findTrackByMime(final MediaExtractor extractor, final String mime) {
        final int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(mime)) {
                return i;
            }
        }
        return -1;
    }
}
