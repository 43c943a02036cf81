/*
 * Fills a RulerView's colour and dimension fields from resources: two white colours plus the text
 * size, bottom margin, tick heights and slider width. It binds no child views or listeners, so
 * unbind has nothing to release.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.quaronia.tutulive.R;

public class RulerView_ViewBinding implements Unbinder {
  @Deprecated
  public RulerView_ViewBinding(RulerView target, View source) {
    // Takes its context from the source view and delegates to the context constructor.
    this(target, source.getContext());
  }

  public RulerView_ViewBinding(RulerView target, Context context) {
    Resources res = context.getResources();
    target.mLineColor = ContextCompat.getColor(context, R.color.color_ffffff);
    target.mTextColor = ContextCompat.getColor(context, R.color.color_ffffff);
    // Each dimension is read as a whole pixel count for the current screen density.
    target.TEXT_SIZE = res.getDimensionPixelSize(R.dimen.ruler_text_size);
    target.BOTTOM_MARGIN = res.getDimensionPixelSize(R.dimen.ruler_bottom_margin);
    target.mLargeRulerHeight = res.getDimensionPixelSize(R.dimen.large_ruler_height);
    target.mShortRulerHeight = res.getDimensionPixelSize(R.dimen.short_ruler_height);
    target.mSliderWidth = res.getDimensionPixelSize(R.dimen.slider_width);
  }

  @Override
  public void unbind() {
  }
}
