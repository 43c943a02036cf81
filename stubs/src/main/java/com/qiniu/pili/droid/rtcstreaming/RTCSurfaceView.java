/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCSurfaceView from Qiniu's PLDroidRTCStreaming
 * SDK, which ships as a jar download and no registry serves.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL view a remote user's video is drawn in; the stand-in receives no video, so it stays
 * black.
 */
public class RTCSurfaceView extends GLSurfaceView {
    public RTCSurfaceView(Context context) {
        super(context);
        BlankRenderer.attach(this);
    }

    public RTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BlankRenderer.attach(this);
    }
}
