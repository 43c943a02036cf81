package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.Rotation;
import com.quaronia.tutulive.video.TextureUtil;
import com.quaronia.tutulive.video.program.FlatProgram;

/**
 * First filter of a chain: draws the external (OES) texture a SurfaceTexture fills from the camera
 * or a decoder. The texture matrix of the SurfaceTexture goes into {@link #getStMatrix()}; the
 * frame is then turned clockwise by the rotation, mirrored as asked, and scaled to fill the
 * output, cropping what sticks out.
 */
public class FlatOESFilter extends SimpleFlatFilter {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * position;\n"
                    + "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform samplerExternalOES inputImageTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";

    private final Rotation rotation;
    private final boolean flipHorizontal;
    private final boolean flipVertical;

    /** Written by SurfaceTexture.getTransformMatrix; identity until the first frame. */
    private final float[] stMatrix = new float[16];
    private int textureId = TextureUtil.NO_TEXTURE;

    /** Size of the frame as it looks after the rotation; 0 means "same shape as the output". */
    private int contentWidth;
    private int contentHeight;

    /**
     * For {@link FilterFactory}: no rotation, no mirroring.
     */
    public FlatOESFilter(Context context) {
        this(context, Rotation.NORMAL, false, false);
    }

    public FlatOESFilter(Context context, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super(context);
        program = new FlatProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        filterName = FilterFactory.FlatOES.getName();
        this.rotation = rotation == null ? Rotation.NORMAL : rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        Matrix.setIdentityM(stMatrix, 0);
    }

    /**
     * The live matrix array: whoever latches a frame writes the SurfaceTexture's transform into
     * it, and the next draw uses it.
     */
    public float[] getStMatrix() {
        return stMatrix;
    }

    /**
     * The OES texture made in init; -1 before.
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * Sets the size of the incoming frame as it looks after the rotation, e.g. 720x1280 for a
     * 1280x720 camera preview turned by 270. The frame is scaled to cover the output size.
     */
    public void updateMvpMatrix(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        if (textureId == TextureUtil.NO_TEXTURE) {
            textureId = TextureUtil.createOesTexture();
        }
    }

    @Override
    protected void onDestroy() {
        TextureUtil.deleteTexture(textureId);
        textureId = TextureUtil.NO_TEXTURE;
        super.onDestroy();
    }

    /**
     * Vertices are turned first, then mirrored, then scaled to crop: all in output space, so the
     * crop does not depend on the rotation.
     */
    @Override
    protected void resetTransform() {
        Matrix.setIdentityM(transformMatrix, 0);
        if (contentWidth > 0 && contentHeight > 0 && width > 0 && height > 0) {
            float contentRatio = (float) contentWidth / contentHeight;
            float outputRatio = (float) width / height;
            if (contentRatio > outputRatio) {
                Matrix.scaleM(transformMatrix, 0, contentRatio / outputRatio, 1.0f, 1.0f);
            } else {
                Matrix.scaleM(transformMatrix, 0, 1.0f, outputRatio / contentRatio, 1.0f);
            }
        }
        Matrix.scaleM(transformMatrix, 0, flipHorizontal ? -1.0f : 1.0f, flipVertical ? -1.0f : 1.0f, 1.0f);
        // rotateM turns counter-clockwise, so a clockwise rotation takes the negative angle.
        Matrix.rotateM(transformMatrix, 0, -rotation.asInt(), 0.0f, 0.0f, 1.0f);
    }

    /**
     * textureId is an OES texture; -1 draws this filter's own one.
     */
    @Override
    public void drawFrame(int textureId) {
        int texture = textureId == TextureUtil.NO_TEXTURE ? this.textureId : textureId;
        prepareDraw();
        GLES20.glUniformMatrix4fv(program.getTexMatrixLocation(), 1, false, stMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(program.getTextureLocation(), 0);

        GLES20.glViewport(0, 0, width, height);
        glHelper.drawArrays();
        glHelper.disableAttributes(program.getTexCoordLocation(), program.getPositionLocation());

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        program.unuseProgram();
    }
}
