package com.quaronia.tutulive.video.program;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Program for the Instagram-style filters: the input frame on "inputImageTexture" plus up to five
 * lookup maps on "inputImageTexture2" to "inputImageTexture6". A shader that uses fewer maps
 * simply has no location (-1) for the rest.
 */
public class InstramProgram extends SimpleProgram {
    private int texture2Location = -1;
    private int texture3Location = -1;
    private int texture4Location = -1;
    private int texture5Location = -1;
    private int texture6Location = -1;

    public InstramProgram(Context context, String vertexPath, String fragmentPath) {
        super(context, vertexPath, fragmentPath);
    }

    @Override
    protected void onLocationsLookup(int programId) {
        texture2Location = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE + "2");
        texture3Location = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE + "3");
        texture4Location = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE + "4");
        texture5Location = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE + "5");
        texture6Location = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE + "6");
    }

    public int getTexture2Location() {
        return texture2Location;
    }

    public int getTexture3Location() {
        return texture3Location;
    }

    public int getTexture4Location() {
        return texture4Location;
    }

    public int getTexture5Location() {
        return texture5Location;
    }

    public int getTexture6Location() {
        return texture6Location;
    }
}
