package com.quaronia.tutulive.record;

import java.nio.ByteBuffer;

/**
 * AudioEncoder uses the second argument as the count of valid bytes.
 */
public interface AudioFormatListener
{

    void onFormatChanged(int sampleRate,int channelCount);

    void onAudioAvailable(ByteBuffer byteBuffer, int trackIndex, long ts);
}
