/*
 * Binds the three tip views of a RoomClearComp by id under the given source view, and unbind nulls
 * those fields again.
 */
package com.quaronia.tutulive.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomClearComp_ViewBinding implements Unbinder {
  private RoomClearComp target;

  public RoomClearComp_ViewBinding(RoomClearComp target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mText'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mImg'", ImageView.class);
    target.mGesture = Utils.findRequiredViewAsType(source, R.id.tip_gesture, "field 'mGesture'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomClearComp target = this.target;
    // Only the first unbind succeeds; any later call throws, because target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mImg = null;
    target.mGesture = null;
  }
}
