/*
 * Recolours each frame with one fragment shader on the flat program. The shader's only uniform is
 * the frame texture, so the class adds no per-draw setup.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.program.FlatProgram;

/**
 * Amaro look: lifted shadows, brighter mid-tones, a warm yellow cast and soft dark corners.
 */
public class AmaroFilter extends SimpleFlatFilter {
    /**
     * Traced: black becomes 0.1, then about 0.16, and mid-grey becomes 0.55, then about 0.62. The
     * final clamp caps red after the 1.06 tint, and alpha passes through. Corners, about 0.71 from
     * the centre, end near 68% brightness, and nothing within 0.3 of the centre darkens.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    vec3 color = texel.rgb;\n"
                    // lift the shadows, then brighten the mid-tones
                    + "    color = 0.1 + 0.9 * color;\n"
                    + "    color = pow(color, vec3(0.8));\n"
                    // warm, slightly yellow
                    + "    color *= vec3(1.06, 1.03, 0.9);\n"
                    + "    float d = distance(textureCoordinate, vec2(0.5));\n"
                    + "    color *= 1.0 - 0.35 * smoothstep(0.3, 0.8, d);\n"
                    + "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
                    + "}\n";

    public AmaroFilter(Context context) {
        super(context);
        program = new FlatProgram(FlatProgram.VERTEX_SHADER, FRAGMENT_SHADER);
        filterName = FilterFactory.Amaro.getName();
    }
}
