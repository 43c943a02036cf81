/*
 * Start, speed, stop and release controls for a video source.
 */
package com.quaronia.tutulive.video;

public interface VideoControl {
    void start();
    void setSpeed(final float speed);
    void stop();
    void release();
}
