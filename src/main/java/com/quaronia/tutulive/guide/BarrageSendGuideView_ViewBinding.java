package com.quaronia.tutulive.guide;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

/**
 * Binds mBarrageGuide. A layout without barrage_guide makes construction throw.
 */
public class BarrageSendGuideView_ViewBinding implements Unbinder {
  private BarrageSendGuideView target;

  public BarrageSendGuideView_ViewBinding(BarrageSendGuideView target, View source) {
    this.target = target;

    target.mBarrageGuide = Utils.findRequiredViewAsType(source, R.id.barrage_guide, "field 'mBarrageGuide'", ConstraintLayout.class);
  }

  /**
   * A second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    BarrageSendGuideView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarrageGuide = null;
  }
}
