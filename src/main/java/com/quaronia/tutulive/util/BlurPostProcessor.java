package com.quaronia.tutulive.util;

import android.graphics.Bitmap;

import com.enrique.stackblur.NativeBlurProcess;

/**
 * A post processor that processes bitmaps by applying a blur filter to them.
 */
public class BlurPostProcessor extends com.facebook.imagepipeline.request.BasePostprocessor {

    private float radius;

    public BlurPostProcessor(float radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap output) {
        // Blurs the given bitmap in place; nothing new is created.
        output.setHasAlpha(true);

        NativeBlurProcess blurProcess = new NativeBlurProcess();

        blurProcess.blur(output, radius);
    }

    @Override
    public String getName() {
        // A fixed string, the same for every radius.
        return "BlurPostProcessor";
    }

}
