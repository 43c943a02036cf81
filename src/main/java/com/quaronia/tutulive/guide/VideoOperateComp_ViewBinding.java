/*
 * Looks up a VideoOperateComp's tip text, tip image and gesture views in a source view by id and
 * stores them in its fields. unbind nulls those fields again and may run only once per binding.
 */
package com.quaronia.tutulive.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoOperateComp_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees it and throws.
   */
  private VideoOperateComp target;

  /**
   * Each lookup throws if source lacks the id or holds another view type.
   */
  public VideoOperateComp_ViewBinding(VideoOperateComp target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mText'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mImg'", ImageView.class);
    target.mGesture = Utils.findRequiredViewAsType(source, R.id.tip_gesture, "field 'mGesture'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoOperateComp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the component no longer holds these views after unbind.
    target.mText = null;
    target.mImg = null;
    target.mGesture = null;
  }
}
