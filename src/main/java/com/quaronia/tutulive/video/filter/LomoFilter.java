/*
 * Lomo variant of InstramFilter: its fragment shader gets two maps, lomo_map in slot 0 on unit 3
 * and vignette_map in slot 1 on unit 4.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.video.FilterFactory;

public class LomoFilter extends InstramFilter {

    public LomoFilter(Context context) {
        super(context, "filter/lomo_f.glsl");

        filterName = FilterFactory.Lomo.getName();
        loadMapTextures();
    }

    private void loadMapTextures() {
        addMapResource(R.drawable.lomo_map);
        addMapResource(R.drawable.vignette_map);
    }
}
