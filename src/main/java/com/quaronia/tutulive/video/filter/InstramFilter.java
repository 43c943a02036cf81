/*
 * Runs a fragment shader over an input texture together with up to five extra map images. Subclass
 * constructors register drawable ids with addMapResource. init then builds the program and turns
 * those ids into GL textures. drawFrame binds the input to unit 0 and the maps to units 3 to 7
 * before drawing the quad, and destroy deletes the textures and the program. Ids and texture slots
 * match by index, so the order of addMapResource calls decides which sampler gets which image.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.video.TextureUtil;
import com.quaronia.tutulive.video.program.InstramProgram;

import java.util.ArrayList;
import java.util.List;

public class InstramFilter extends BaseGlFilter {
    protected Context context;
    protected InstramProgram program;

    /**
     * Drawable ids in the order added; index i feeds mapTexture i, and only the first five are
     * ever read.
     */
    protected List<Integer> mapResIds;
    /**
     * GL texture ids per map slot; -1 marks an empty slot, which the load, bind and release steps
     * all test for.
     */
    protected int mapTexture0 = -1;
    private int mapTexture1 = -1;
    private int mapTexture2 = -1;
    private int mapTexture3 = -1;
    private int mapTexture4 = -1;

    public InstramFilter(Context context, String path) {
        this.context = context;
        program = new InstramProgram(context, "filter/simple_v.glsl", path);
    }

    @Override
    protected void onInitComplete() {

    }

    @Override
    protected void onPrepare() {
        // The program is built only when it has no id yet, so a repeated init reuses it.
        if (program.getProgramId() == 0) {
            program.createProgram();
        }

        // Texture upload happens here, during init where GL calls are made; the constructors only
        // record resource ids.
        loadMapTextures();
    }

    @Override
    protected void onDestroy() {
        // Textures are released before the program is deleted; each slot goes back to -1, so a
        // later init uploads it again.
        releaseTextures();

        if (program != null) {
            program.deleteProgram();
        }
    }

    @Override
    public void drawFrame(int textureId) {
        if (program == null) {
            return;
        }
        prepareDraw();

        // The input frame takes unit 0, while prepareDraw has already put the maps on units 3 to
        // 7.
        bindTextureUnit(textureId, GLES20.GL_TEXTURE0, program.getTextureLocation(), 0);

        // Covers the size last passed to setSize; both values are 0 until then.
        GLES20.glViewport(0, 0, width, height);
        glHelper.drawArrays();
        glHelper.disableAttributes(program.getTexCoordLocation(), program.getPositionLocation());

        //解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        program.unuseProgram();
    }

    @Override
    public void prepareDraw() {
        super.prepareDraw();

        program.useProgram();

        glHelper.setTexCoordAttribute(program.getTexCoordLocation());
        glHelper.setPositionAttribute(program.getPositionLocation());

        // Slot i goes to unit 3+i, and its sampler is the program's Texture(i+2) location. For
        // example, slot 0 uses GL_TEXTURE3, value 3 and getTexture2Location(). Empty slots are
        // skipped.
        if (mapTexture0 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture0);
            GLES20.glUniform1i(program.getTexture2Location(), 3);
        }

        if (mapTexture1 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture1);
            GLES20.glUniform1i(program.getTexture3Location(), 4);
        }

        if (mapTexture2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture2);
            GLES20.glUniform1i(program.getTexture4Location(), 5);
        }

        if (mapTexture3 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture3);
            GLES20.glUniform1i(program.getTexture5Location(), 6);
        }

        if (mapTexture4 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture4);
            GLES20.glUniform1i(program.getTexture6Location(), 7);
        }
    }

    /**
     * Creates the list on first use; a repeated id is kept and takes its own slot.
     */
    public void addMapResource(int resId) {
        if (mapResIds == null) {
            mapResIds = new ArrayList<>();
        }
        mapResIds.add(resId);
    }

    private void loadMapTextures() {
        // Nothing is loaded when no map id has been added.
        if (ListUtils.sizeOf(mapResIds) == 0) {
            return;
        }
        // A slot loads only if its index exists in the list and the slot is still -1, so a second
        // call does not upload again. With two ids, only slots 0 and 1 are filled.
        if (mapResIds.size() > 0 && mapTexture0 == -1) {
            mapTexture0 = TextureUtil.loadTexture(
                    BitmapFactory.decodeResource(
                            context.getResources(), mapResIds.get(0)), mapTexture0, true);
        }
        if (mapResIds.size() > 1 && mapTexture1 == -1) {
            mapTexture1 = TextureUtil.loadTexture(
                    BitmapFactory.decodeResource(
                            context.getResources(), mapResIds.get(1)), mapTexture1, true);
        }
        if (mapResIds.size() > 2 && mapTexture2 == -1) {
            mapTexture2 = TextureUtil.loadTexture(
                    BitmapFactory.decodeResource(
                            context.getResources(), mapResIds.get(2)), mapTexture2, true);
        }
        if (mapResIds.size() > 3 && mapTexture3 == -1) {
            mapTexture3 = TextureUtil.loadTexture(
                    BitmapFactory.decodeResource(
                            context.getResources(), mapResIds.get(3)), mapTexture3, true);
        }
        if (mapResIds.size() > 4 && mapTexture4 == -1) {
            mapTexture4 = TextureUtil.loadTexture(
                    BitmapFactory.decodeResource(
                            context.getResources(), mapResIds.get(4)), mapTexture4, true);
        }
    }

    private void releaseTextures() {
        // One single-element array is reused for each glDeleteTextures call.
        int[] textures = new int[1];
        if (mapTexture0 != -1) {
            textures[0] = mapTexture0;
            GLES20.glDeleteTextures(1, textures, 0);
            mapTexture0 = -1;
        }
        if (mapTexture1 != -1) {
            textures[0] = mapTexture1;
            GLES20.glDeleteTextures(1, textures, 0);
            mapTexture1 = -1;
        }
        if (mapTexture2 != -1) {
            textures[0] = mapTexture2;
            GLES20.glDeleteTextures(1, textures, 0);
            mapTexture2 = -1;
        }
        if (mapTexture3 != -1) {
            textures[0] = mapTexture3;
            GLES20.glDeleteTextures(1, textures, 0);
            mapTexture3 = -1;
        }
        if (mapTexture4 != -1) {
            textures[0] = mapTexture4;
            GLES20.glDeleteTextures(1, textures, 0);
            mapTexture4 = -1;
        }
    }
}
