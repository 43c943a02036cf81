package com.quaronia.tutulive.video.program;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Program that draws a texture through an MVP matrix ("uMVPMatrix"). Its shaders are built in.
 * A program made from other sources may also declare "uTexMatrix", a matrix applied to the
 * texture coordinates, as the OES filter does.
 */
public class FlatProgram extends SimpleProgram {
    public static final String UNIFORM_MVP_MATRIX = "uMVPMatrix";
    public static final String UNIFORM_TEX_MATRIX = "uTexMatrix";

    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * position;\n"
                    + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                    + "}\n";

    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";

    private int mvpMatrixLocation = -1;
    private int texMatrixLocation = -1;

    /**
     * The plain copy program. The context is not needed, as the shaders are built in.
     */
    public FlatProgram(Context context) {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Takes shader sources (not asset paths). The vertex shader must declare uMVPMatrix.
     */
    public FlatProgram(String vertexSource, String fragmentSource) {
        super(vertexSource, fragmentSource);
    }

    @Override
    protected void onLocationsLookup(int programId) {
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, UNIFORM_MVP_MATRIX);
        texMatrixLocation = GLES20.glGetUniformLocation(programId, UNIFORM_TEX_MATRIX);
    }

    public int getMVPMatrixLocation() {
        return mvpMatrixLocation;
    }

    /**
     * -1 when the vertex shader has no uTexMatrix.
     */
    public int getTexMatrixLocation() {
        return texMatrixLocation;
    }
}
