/*
 * Hosts an AspectTextureView as its first child and shows it turned by 0, 90, 180 or 270 degrees.
 * For quarter turns it measures and lays out the child with width and height swapped and reports
 * the child's swapped size as its own. It then shifts the child with translations and rotates it
 * by the negative angle. Without such a first child, measuring and layout fall back to plain
 * FrameLayout behaviour.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaronia.tutulive.dlcommon.log.Logger;

public class TexturePlayerView extends FrameLayout {

    /**
     * Only ever 0, 90, 180 or 270, since setDisplayRotation rejects other values; a change takes
     * effect on the next measure and layout.
     */
    private int rotation = 0;

    public TexturePlayerView(Context context) {
        super(context);
    }

    public TexturePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexturePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TexturePlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false and changes nothing for any other angle; setting the current angle again
     * returns true without a layout request.
     */
    public boolean setDisplayRotation(int rotation) {
        if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
            if (this.rotation != rotation) {
                this.rotation = rotation;
                Logger.debug("TexturePlayerView", "setRotation:" + rotation);
                requestLayout();
            }
            return true;
        }
        return false;
    }

    public int getDisplayRotation() {
        return rotation;
    }

    /**
     * Forwarded to the texture child when present; otherwise the size is ignored.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (getChildCount() > 0 && getChildAt(0) instanceof AspectTextureView) {
            AspectTextureView textureView = (AspectTextureView) getChildAt(0);
            textureView.setVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof AspectTextureView)) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        AspectTextureView textureView = (AspectTextureView) getChildAt(0);
        final int width = right - left;
        final int height = bottom - top;

        Logger.debug("TexturePlayerView", String.format("onLayout->width:%d, height:%d", width, height));
        switch (rotation) {
            case 0:
            case 180:
                // Only the first child is laid out; under a quarter turn it gets this view's
                // height and width swapped, matching the swapped specs it was measured with.
                textureView.layout(0, 0, width, height);
                break;
            case 90:
            case 270:
                textureView.layout(0, 0, height, width);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof AspectTextureView)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = 0, measuredHeight = 0;
        AspectTextureView textureView = (AspectTextureView) getChildAt(0);
        switch (rotation) {
            case 0:
                measureChild(textureView, widthMeasureSpec, heightMeasureSpec);
                measuredWidth = textureView.getMeasuredWidth();
                measuredHeight = textureView.getMeasuredHeight();
                break;
            case 90:
                // A quarter turn swaps the limits: with a 1080 by 1920 parent the child is
                // measured against 1920 wide and 1080 high, and if it takes 1920 by 1080 this view
                // reports 1080 by 1920.
                measureChild(textureView, heightMeasureSpec, widthMeasureSpec);
                measuredWidth = textureView.getMeasuredHeight();
                measuredHeight = textureView.getMeasuredWidth();
                break;
            case 180:
                measureChild(textureView, widthMeasureSpec, heightMeasureSpec);
                measuredWidth = textureView.getMeasuredWidth();
                measuredHeight = textureView.getMeasuredHeight();
                break;
            case 270:
                measureChild(textureView, heightMeasureSpec, widthMeasureSpec);
                measuredWidth = textureView.getMeasuredHeight();
                measuredHeight = textureView.getMeasuredWidth();
                break;
            default:
                break;
        }

        Logger.debug("TexturePlayerView", String.format("onMeasure->measuredWidth:%d, measuredHeight:%d", measuredWidth, measuredHeight));
        setMeasuredDimension(measuredWidth, measuredHeight);

        // Offsets use this view's new measured size, and the child is then turned
        // counter-clockwise by the display angle.
        switch (rotation) {
            case 0:
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                break;
            case 90:
                textureView.setTranslationX(0);
                textureView.setTranslationY(measuredHeight);
                break;
            case 180:
                textureView.setTranslationX(measuredWidth);
                textureView.setTranslationY(measuredHeight);
                break;
            case 270:
                textureView.setTranslationX(measuredWidth);
                textureView.setTranslationY(0);
                break;
            default:
                break;
        }
        textureView.setRotation(-rotation);
    }

}
