package com.quaronia.tutulive.adapter;

import android.support.v4.view.ViewPager;

/**
 * Marker type; declares nothing beyond ViewPager.OnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
