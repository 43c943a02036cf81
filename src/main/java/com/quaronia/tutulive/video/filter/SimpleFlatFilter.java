/*
 * Draws an input texture through FlatProgram and uploads a 4x4 transform as the MVP uniform on
 * every draw. init creates the program, and drawFrame sets up the attributes, the transform and
 * unit 0 before drawing the full-size quad. destroy deletes the program and drops the reference.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.video.program.FlatProgram;

public class SimpleFlatFilter extends BaseGlFilter {
    protected Context context;
    protected FlatProgram program;
    /**
     * Column-major 4x4 matrix handed to glUniformMatrix4fv without transposing; resetTransform
     * rewrites it before each upload.
     */
    protected float[] transformMatrix = new float[16];

    public SimpleFlatFilter(Context context) {
        Logger.debug("SimpleFlatFilter", "create SimpleFlatFilter");
        this.context = context;
        // Only the Java-side object is built here; the GL program is created by createProgram in
        // onPrepare during init.
        program = new FlatProgram(context);
    }

    @Override
    protected void onInitComplete() {

    }

    @Override
    protected void onPrepare() {
        Logger.debug("SimpleFlatFilter", "beforeInit");
        if (program.getProgramId() == 0) {
            program.createProgram();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("SimpleFlatFilter", "destroy");
        if (program != null) {
            program.deleteProgram();
            program = null;
        }
    }

    @Override
    public void prepareDraw() {
        super.prepareDraw();
        Logger.debug("SimpleFlatFilter", "onDrawArrayPre");
        program.useProgram();

        // Each frame starts from the identity, which draws the quad unchanged; subclasses can
        // override resetTransform to supply another matrix.
        resetTransform();

        glHelper.setTexCoordAttribute(program.getTexCoordLocation());
        glHelper.setPositionAttribute(program.getPositionLocation());
        GLES20.glUniformMatrix4fv(program.getMVPMatrixLocation(), 1, false, transformMatrix, 0);
    }

    protected void resetTransform() {
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void drawFrame(int textureId) {
        prepareDraw();
        bindTextureUnit(textureId, GLES20.GL_TEXTURE0, program.getTextureLocation(), 0);

        GLES20.glViewport(0, 0, width, height);
        glHelper.drawArrays();
        glHelper.disableAttributes(program.getTexCoordLocation(), program.getPositionLocation());

        //解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        program.unuseProgram();
    }

}
