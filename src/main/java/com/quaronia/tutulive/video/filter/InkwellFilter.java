/*
 * Inkwell variant of InstramFilter: uses the inkwell fragment shader plus one map image, which
 * fills slot 0 and is bound to texture unit 3.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.video.FilterFactory;

public class InkwellFilter extends InstramFilter {

    public InkwellFilter(Context context) {
        super(context, "filter/inkwell_f.glsl");

        filterName = FilterFactory.Inkwell.getName();
        loadMapTextures();
    }

    private void loadMapTextures() {
        addMapResource(R.drawable.inkwell_map);
    }
}
