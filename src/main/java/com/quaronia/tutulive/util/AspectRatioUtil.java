package com.quaronia.tutulive.util;

import android.opengl.Matrix;

public class AspectRatioUtil
{


    /**
     * Given an aspect ratio, fits the rectangle within this view while maintaining the aspect ratio.
     */
    public static void fitOrthoMatrix(int width, int height, int srcVideoWidth, int srcVideoHeight, float[] mvpMatrix)
    {
        final float aspectRatio = (float) width / (float) height;
        final float srcAspectRatio = (float) srcVideoWidth / (float) srcVideoHeight;
        // Example: a 1080x1920 view (0.5625) and a 1920x1080 source (1.778) give bottom and top
        // bounds of ±0.316, while left and right stay ±1. A zero height gives an infinite or NaN
        // ratio rather than an exception.
        if( aspectRatio < srcAspectRatio )
        {

            //collapse vertical
            Matrix.orthoM( mvpMatrix, 0,
                    -1f, 1f,
                    -aspectRatio / srcAspectRatio, aspectRatio / srcAspectRatio,
                    -1f, 1f );
        } else
        {

            //collapse horizontal
            Matrix.orthoM( mvpMatrix, 0,
                    -srcAspectRatio / aspectRatio , srcAspectRatio / aspectRatio  ,
                    -1f, 1f, -1f, 1f );
        }
    }
}
