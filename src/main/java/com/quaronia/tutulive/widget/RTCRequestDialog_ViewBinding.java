/*
 * Links RTCRequestDialog's pager and page indicator fields to views found by id in the given root,
 * and clears them again on unbind. Each lookup fails if the id is missing or the view has another
 * type. unbind may run only once; a second call throws IllegalStateException.
 */
package com.quaronia.tutulive.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RTCRequestDialog_ViewBinding implements Unbinder {
    private RTCRequestDialog target;

    public RTCRequestDialog_ViewBinding(RTCRequestDialog target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.viewpager_indicator, "field 'mIndicator'", CirclePageIndicator.class);
    }

    @Override
    public void unbind() {
        RTCRequestDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
    }
}
