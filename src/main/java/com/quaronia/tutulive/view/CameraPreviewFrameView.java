package com.quaronia.tutulive.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The surface the streaming engine draws the camera preview on. A pinch on it is reported to the
 * hosting screen when that screen is a CameraTouchListener.
 */
public class CameraPreviewFrameView extends GLSurfaceView {
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning true consumes this step's factor; false lets it add up until the
                // listener takes it.
                return getContext() instanceof CameraTouchListener
                        && ((CameraTouchListener) getContext()).onPinchZoom(detector.getScaleFactor());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getContext() instanceof CameraTouchListener)) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Gestures on the camera preview.
     */
    public interface CameraTouchListener {
        /**
         * factor is the change in finger spread since the last consumed step, above 1 when the
         * fingers move apart. Returns whether the factor was used.
         */
        boolean onPinchZoom(float factor);
    }
}
