/*
 * Draws an input texture through a program built from the shared vertex shader and the fragment
 * shader at the given path, with no map images and no transform uniform. init creates the program,
 * drawFrame binds the input to unit 0 and draws the full-size quad, and destroy deletes the
 * program.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.quaronia.tutulive.video.program.SimpleProgram;

public class ShaderSimpleFilter extends BaseGlFilter {

    protected SimpleProgram shader;

    public ShaderSimpleFilter(Context context, String path) {
        shader = new SimpleProgram(context, "filter/simple_v.glsl", path);
    }

    @Override
    protected void onInitComplete() {

    }

    @Override
    protected void onPrepare() {
        // The program is created only when it has no id yet, so calling init again reuses it.
        if (shader.getProgramId() == 0) {
            shader.createProgram();
        }
    }

    @Override
    protected void onDestroy() {
        // The reference is dropped after deletion, so later drawFrame calls return at the null
        // check.
        if (shader != null) {
            shader.deleteProgram();
            shader = null;
        }
    }

    @Override
    public void prepareDraw() {
        super.prepareDraw();

        shader.useProgram();
        glHelper.setTexCoordAttribute(shader.getTexCoordLocation());
        glHelper.setPositionAttribute(shader.getPositionLocation());
    }

    @Override
    public void drawFrame(int textureId) {
        if (shader == null) {
            return;
        }

        prepareDraw();
        bindTextureUnit(textureId, GLES20.GL_TEXTURE0, shader.getTextureLocation(), 0);

        GLES20.glViewport(0, 0, width, height);
        glHelper.drawArrays();
        glHelper.disableAttributes(shader.getTexCoordLocation(), shader.getPositionLocation());

        //解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        shader.unuseProgram();
    }
}
