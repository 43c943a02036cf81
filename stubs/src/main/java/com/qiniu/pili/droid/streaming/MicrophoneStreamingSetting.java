/*
 * Stand-in for com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting from Qiniu's
 * PLDroidMediaStreaming SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Microphone settings; the stand-in only keeps them.
 */
public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        this.bluetoothSCOEnabled = enabled;
        return this;
    }
}
