package com.quaronia.tutulive.video.program;

import android.content.Context;
import android.opengl.GLES20;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GLES 2.0 program of one vertex and one fragment shader that draws a texture over the quad.
 * The shaders use the attribute names "position" and "inputTextureCoordinate" and the sampler
 * "inputImageTexture" on unit 0. Shader files are read from the app's assets, e.g.
 * "filter/simple_v.glsl".
 */
public class SimpleProgram {
    private static final String TAG = "SimpleProgram";

    public static final String ATTR_POSITION = "position";
    public static final String ATTR_TEX_COORD = "inputTextureCoordinate";
    public static final String UNIFORM_TEXTURE = "inputImageTexture";

    private final String vertexSource;
    private final String fragmentSource;

    private int programId;
    private int positionLocation = -1;
    private int texCoordLocation = -1;
    private int textureLocation = -1;

    /**
     * Reads both shaders from the assets now; a missing file is logged, and createProgram then
     * leaves the program id at 0.
     */
    public SimpleProgram(Context context, String vertexPath, String fragmentPath) {
        this(readAsset(context, vertexPath), readAsset(context, fragmentPath));
    }

    /**
     * Takes the shader sources themselves, for programs whose shaders live in code.
     */
    protected SimpleProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /**
     * Compiles and links the shaders and looks up the locations. Needs a current GL context. On a
     * compile or link error the id stays 0.
     */
    public void createProgram() {
        if (vertexSource == null || fragmentSource == null) {
            Logger.error(TAG, "shader source missing");
            return;
        }
        programId = linkProgram(vertexSource, fragmentSource);
        if (programId == 0) {
            return;
        }
        positionLocation = GLES20.glGetAttribLocation(programId, ATTR_POSITION);
        texCoordLocation = GLES20.glGetAttribLocation(programId, ATTR_TEX_COORD);
        textureLocation = GLES20.glGetUniformLocation(programId, UNIFORM_TEXTURE);
        onLocationsLookup(programId);
    }

    /**
     * Subclasses look up their extra uniforms here, right after linking.
     */
    protected void onLocationsLookup(int programId) {
    }

    public void deleteProgram() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void unuseProgram() {
        GLES20.glUseProgram(0);
    }

    /**
     * 0 until createProgram succeeds, and again after deleteProgram.
     */
    public int getProgramId() {
        return programId;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    public int getTextureLocation() {
        return textureLocation;
    }

    /**
     * Returns 0 and logs the info log when a shader does not compile or the program does not link.
     */
    protected static int linkProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders are no longer needed once linked; the program keeps what it uses.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns the asset's text, or null when it cannot be read.
     */
    protected static String readAsset(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "cannot read shader " + path + ": " + e.getMessage());
            return null;
        }
    }
}
