package com.quaronia.tutulive.video;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds a full-viewport quad and feeds it to a program's position and texture coordinate
 * attributes. The quad is drawn as a triangle strip of four vertices; texture coordinate (0, 0)
 * sits at the bottom left, so a texture rendered into a framebuffer keeps its orientation.
 */
public class QuadDrawer {
    /** Two floats (x, y or s, t) per vertex. */
    private static final int COORDS_PER_VERTEX = 2;
    private static final int STRIDE = COORDS_PER_VERTEX * 4;
    private static final int VERTEX_COUNT = 4;

    private static final float[] POSITIONS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer positionBuffer;
    private final FloatBuffer texCoordBuffer;

    public QuadDrawer() {
        positionBuffer = createBuffer(POSITIONS);
        texCoordBuffer = createBuffer(TEX_COORDS);
    }

    /**
     * A location of -1 (the program has no such attribute) is skipped.
     */
    public void setPositionAttribute(int location) {
        setAttribute(location, positionBuffer);
    }

    public void setTexCoordAttribute(int location) {
        setAttribute(location, texCoordBuffer);
    }

    public void drawArrays() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT);
    }

    public void disableAttributes(int texCoordLocation, int positionLocation) {
        if (texCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
        if (positionLocation >= 0) {
            GLES20.glDisableVertexAttribArray(positionLocation);
        }
    }

    private void setAttribute(int location, FloatBuffer buffer) {
        if (location < 0) {
            return;
        }
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, STRIDE, buffer);
    }

    /**
     * Vertex data must live in a direct, native-order buffer for glVertexAttribPointer.
     */
    private static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
