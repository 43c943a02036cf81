/*
 * Draws the input exactly like SimpleFlatFilter and then records its texture id for
 * getResultTexture. The id is 0 until the first draw.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

public class ProcessResultFilter extends SimpleFlatFilter {

    private int resultTexture;

    public ProcessResultFilter(Context context) {
        super(context);
    }

    @Override
    public void drawFrame(int textureId) {
        super.drawFrame(textureId);
        resultTexture = textureId;
    }

    public int getResultTexture() {
        return resultTexture;
    }
}
