/*
 * Finds the text, arrow and gesture views of a RoomGiftRechargeComp in an inflated tip view and
 * assigns them to its fields; unbind sets them back to null.
 */
package com.quaronia.tutulive.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomGiftRechargeComp_ViewBinding implements Unbinder {
  private RoomGiftRechargeComp target;

  public RoomGiftRechargeComp_ViewBinding(RoomGiftRechargeComp target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has another class.
    target.mText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mText'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mImg'", ImageView.class);
    target.mGesture = Utils.findRequiredViewAsType(source, R.id.tip_gesture, "field 'mGesture'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomGiftRechargeComp target = this.target;
    // Only one unbind is allowed: the first call clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mImg = null;
    target.mGesture = null;
  }
}
