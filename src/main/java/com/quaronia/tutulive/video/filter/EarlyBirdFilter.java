/*
 * Gives each frame a faded vintage tone with one fragment shader on the flat program. The shader's
 * only uniform is the frame texture, so the class adds no per-draw setup.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.program.FlatProgram;

/**
 * Early Bird look: a faded, warm vintage tone with less saturation and strong dark corners.
 */
public class EarlyBirdFilter extends SimpleFlatFilter {
    /**
     * Mixing 75% colour with 25% luma keeps three quarters of the saturation. Traced: black
     * becomes (0.07, 0.05, 0.03), so it never reaches pure black, and white becomes (1.15, 1.0,
     * 0.81), clamped to (1.0, 1.0, 0.81). Corners, about 0.71 from the centre, keep about 55%
     * brightness.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    vec3 color = texel.rgb;\n"
                    // less saturation
                    + "    float luma = dot(color, vec3(0.299, 0.587, 0.114));\n"
                    + "    color = mix(vec3(luma), color, 0.75);\n"
                    // sepia-like curve: red up, blue down, blacks lifted
                    + "    color = color * vec3(1.08, 0.95, 0.78) + vec3(0.07, 0.05, 0.03);\n"
                    + "    float d = distance(textureCoordinate, vec2(0.5));\n"
                    + "    color *= 1.0 - 0.5 * smoothstep(0.3, 0.8, d);\n"
                    + "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
                    + "}\n";

    public EarlyBirdFilter(Context context) {
        super(context);
        program = new FlatProgram(FlatProgram.VERTEX_SHADER, FRAGMENT_SHADER);
        filterName = FilterFactory.EarlyBird.getName();
    }
}
