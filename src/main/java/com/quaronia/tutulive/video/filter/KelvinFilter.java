/*
 * Kelvin variant of InstramFilter: uses the lordkelvin fragment shader and one map image, placed
 * in slot 0 and bound to texture unit 3.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.video.FilterFactory;

public class KelvinFilter extends InstramFilter {
    public KelvinFilter(Context context) {
        super(context, "filter/lordkelvin_f.glsl");

        filterName = FilterFactory.Kelvin.getName();
        loadMapTextures();
    }

    private void loadMapTextures() {
        addMapResource(R.drawable.kelvin_map);

    }
}
