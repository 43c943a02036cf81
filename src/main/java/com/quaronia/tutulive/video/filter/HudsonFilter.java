/*
 * Recolours each pixel of a 2D input texture in one fragment pass and leaves alpha untouched. It
 * pairs the stock FlatProgram vertex shader with its own fragment shader and relies on the base
 * filter to draw.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.program.FlatProgram;

/**
 * Hudson look: more contrast, a cool blue cast, brighter highlights and light dark corners.
 */
public class HudsonFilter extends SimpleFlatFilter {
    /**
     * Steps run in order, and the clamp comes only at the end. For example, a channel of 0.25
     * becomes (0.25 - 0.5) * 1.2 + 0.5 = 0.2 after the contrast step. The vignette leaves pixels
     * within 0.3 of the centre unchanged, and darkens a corner (d ≈ 0.707) by about 23%.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    vec3 color = texel.rgb;\n"
                    // more contrast around mid grey
                    + "    color = (color - 0.5) * 1.2 + 0.5;\n"
                    // cool: blue up, red down
                    + "    color *= vec3(0.9, 1.0, 1.12);\n"
                    // brighter highlights
                    + "    color += 0.08 * color * color;\n"
                    + "    float d = distance(textureCoordinate, vec2(0.5));\n"
                    + "    color *= 1.0 - 0.25 * smoothstep(0.3, 0.8, d);\n"
                    + "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
                    + "}\n";

    public HudsonFilter(Context context) {
        super(context);
        program = new FlatProgram(FlatProgram.VERTEX_SHADER, FRAGMENT_SHADER);
        filterName = FilterFactory.Hudson.getName();
    }
}
