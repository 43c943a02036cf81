package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.TextureUtil;

/**
 * Copies the frame, then blends an image over it by the image's alpha. The image is placed by its
 * centre (as fractions of the frame, y down), a clockwise rotation in degrees, and a size: it
 * keeps its own shape, with the diagonal of a box scaleX of the frame's width by scaleY of its
 * height. By default it is centred on the frame with the frame's diagonal.
 *
 * The image comes from {@link #loadImage()}, which this class leaves empty, so on its own the
 * filter only copies the frame. {@link DrawBitmapFilter} supplies an image file.
 */
public class BlendAlphaImageFilter extends SimpleFlatFilter {
    protected float rotation;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float translateX = 0.5f;
    protected float translateY = 0.5f;

    private int imageTexture = TextureUtil.NO_TEXTURE;
    private int imageWidth;
    private int imageHeight;
    private final float[] imageMatrix = new float[16];

    public BlendAlphaImageFilter(Context context) {
        super(context);
        filterName = FilterFactory.BlendAlpha.getName();
    }

    /**
     * Returns the image to blend, or null for none. Runs on the GL thread during init; the bitmap
     * is recycled once uploaded.
     */
    protected Bitmap loadImage() {
        return null;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        if (imageTexture == TextureUtil.NO_TEXTURE) {
            Bitmap image = loadImage();
            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                imageTexture = TextureUtil.loadTexture(image, TextureUtil.NO_TEXTURE, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        TextureUtil.deleteTexture(imageTexture);
        imageTexture = TextureUtil.NO_TEXTURE;
        super.onDestroy();
    }

    @Override
    public void drawFrame(int textureId) {
        super.drawFrame(textureId);
        if (imageTexture == TextureUtil.NO_TEXTURE || width <= 0 || height <= 0) {
            return;
        }
        program.useProgram();
        glHelper.setTexCoordAttribute(program.getTexCoordLocation());
        glHelper.setPositionAttribute(program.getPositionLocation());
        updateImageMatrix();
        GLES20.glUniformMatrix4fv(program.getMVPMatrixLocation(), 1, false, imageMatrix, 0);
        bindTextureUnit(imageTexture, GLES20.GL_TEXTURE0, program.getTextureLocation(), 0);

        // Bitmaps are uploaded with premultiplied alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(0, 0, width, height);
        glHelper.drawArrays();
        GLES20.glDisable(GLES20.GL_BLEND);
        glHelper.disableAttributes(program.getTexCoordLocation(), program.getPositionLocation());

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        program.unuseProgram();
    }

    /**
     * Built in frame pixels with y down, where a clockwise turn on screen is a positive angle,
     * then mapped to clip space. Applied to the quad in reverse order: size, rotation, move to
     * the centre, to clip space. The quad's t = 0 edge, where the bitmap's first row lies, ends
     * up on top.
     */
    private void updateImageMatrix() {
        Matrix.setIdentityM(imageMatrix, 0);
        Matrix.translateM(imageMatrix, 0, -1.0f, 1.0f, 0.0f);
        Matrix.scaleM(imageMatrix, 0, 2.0f / width, -2.0f / height, 1.0f);
        Matrix.translateM(imageMatrix, 0, translateX * width, translateY * height, 0.0f);
        Matrix.rotateM(imageMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        double boxDiagonal = Math.hypot(scaleX * width, scaleY * height);
        double imageDiagonal = Math.hypot(imageWidth, imageHeight);
        float halfWidth = (float) (boxDiagonal * imageWidth / imageDiagonal / 2.0);
        float halfHeight = (float) (boxDiagonal * imageHeight / imageDiagonal / 2.0);
        Matrix.scaleM(imageMatrix, 0, halfWidth, halfHeight, 1.0f);
    }
}
