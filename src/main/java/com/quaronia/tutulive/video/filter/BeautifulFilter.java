package com.quaronia.tutulive.video.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.program.FlatProgram;

/**
 * Beauty filter for the camera: smooths skin with an edge-keeping blur (samples whose colour is
 * far from the centre pixel count less, so outlines stay sharp) and then brightens with a log
 * curve.
 */
public class BeautifulFilter extends SimpleFlatFilter {
    /** 0 keeps the frame, 1 uses the blur alone. */
    private static final float SMOOTH_LEVEL = 0.6f;
    /** Above 1; higher brightens more. */
    private static final float WHITEN_LEVEL = 2.5f;

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "uniform vec2 singleStepOffset;\n"
                    + "uniform float smoothLevel;\n"
                    + "uniform float whitenLevel;\n"
                    + "void main() {\n"
                    + "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    vec3 sum = vec3(0.0);\n"
                    + "    float weightSum = 0.0;\n"
                    + "    for (int x = -2; x <= 2; x++) {\n"
                    + "        for (int y = -2; y <= 2; y++) {\n"
                    + "            vec2 offset = vec2(float(x), float(y));\n"
                    + "            vec3 neighbour = texture2D(inputImageTexture,\n"
                    + "                    textureCoordinate + offset * 2.0 * singleStepOffset).rgb;\n"
                    + "            float spatial = exp(-dot(offset, offset) / 4.5);\n"
                    + "            float range = 1.0 - smoothstep(0.0, 0.2, distance(neighbour, centre.rgb));\n"
                    + "            float weight = spatial * range;\n"
                    + "            sum += neighbour * weight;\n"
                    + "            weightSum += weight;\n"
                    + "        }\n"
                    + "    }\n"
                    + "    vec3 color = mix(centre.rgb, sum / weightSum, smoothLevel);\n"
                    + "    color = log(color * (whitenLevel - 1.0) + 1.0) / log(whitenLevel);\n"
                    + "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), centre.a);\n"
                    + "}\n";

    public BeautifulFilter(Context context) {
        super(context);
        program = new FlatProgram(FlatProgram.VERTEX_SHADER, FRAGMENT_SHADER);
        filterName = FilterFactory.Beautiful.getName();
    }

    /**
     * The blur steps in pixels of the current size, so the uniforms are set on every draw.
     */
    @Override
    public void prepareDraw() {
        super.prepareDraw();
        int programId = program.getProgramId();
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "singleStepOffset"),
                1.0f / Math.max(width, 1), 1.0f / Math.max(height, 1));
        setFloatUniform(programId, "smoothLevel", SMOOTH_LEVEL);
        setFloatUniform(programId, "whitenLevel", WHITEN_LEVEL);
    }
}
