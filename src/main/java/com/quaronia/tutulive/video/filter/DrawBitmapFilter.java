package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.video.FilterFactory;

/**
 * Draws an image file (a sticker or a text saved as PNG) over the video, placed the way the
 * sticker sat on the preview. Set everything before the filter is initialised.
 */
public class DrawBitmapFilter extends BlendAlphaImageFilter {
    private String imagePath;

    public DrawBitmapFilter(Context context) {
        super(context);
        filterName = FilterFactory.DrawBitmap.getName();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Clockwise on screen, in degrees.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * The image keeps its shape; its diagonal is that of a box scaleX of the frame's width by
     * scaleY of its height. That fits the sticker view's ratios: width and height ratios for a
     * text, the diagonal ratio twice for an image.
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * The image's centre as fractions of the frame's width and height, from the top left.
     */
    public void setTranslation(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    @Override
    protected Bitmap loadImage() {
        if (imagePath == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Logger.error("DrawBitmapFilter", "cannot decode " + imagePath);
        }
        return bitmap;
    }
}
