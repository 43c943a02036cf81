/*
 * Toaster variant of InstramFilter: its five maps fill every slot and are bound to units 3 to 7 in
 * the order added, from toaster_metal to toaster_color_shift.
 */
package com.quaronia.tutulive.video.filter;

import android.content.Context;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.video.FilterFactory;

public class ToasterFilter extends InstramFilter {

    public ToasterFilter(Context context) {
        super(context, "filter/toaster_f.glsl");

        filterName = FilterFactory.Toaster.getName();
        loadMapTextures();
    }

    private void loadMapTextures() {
        addMapResource(R.drawable.toaster_metal);
        addMapResource(R.drawable.toaster_soft_light);
        addMapResource(R.drawable.toaster_curves);
        addMapResource(R.drawable.toaster_overlay_map_warm);
        addMapResource(R.drawable.toaster_color_shift);
    }

}
