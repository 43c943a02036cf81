/*
 * Fills RoomInputComponent's view and string fields from an inflated layout and wires the send
 * button, then clears those references again on unbind.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomInputComponent_ViewBinding implements Unbinder {
  private RoomInputComponent target;

  private View sendView;

  /**
   * Each required view lookup throws if the id is missing from the layout. The send view is kept
   * so unbind can remove its click listener.
   */
  public RoomInputComponent_ViewBinding(final RoomInputComponent target, View source) {
    this.target = target;

    target.mBarrageOn = Utils.findRequiredViewAsType(source, R.id.barrage_open, "field 'mBarrageOn'", SwitchCompat.class);
    View view;
    view = Utils.findRequiredView(source, R.id.barrage_send, "field 'mSend' and method 'send'");
    target.mSend = Utils.castView(view, R.id.barrage_send, "field 'mSend'", TextView.class);
    sendView = view;
    // Rapid repeated taps are debounced into one send() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.barrage_edit, "field 'mEdit'", EditText.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PLEASE_CHARGE = res.getString(R.string.please_charge);
    target.RECHARGE = res.getString(R.string.recharge);
    target.CANCEL = res.getString(R.string.cancel);
  }

  /**
   * A second call throws because target is already null. The string fields are left as they are.
   */
  @Override
  public void unbind() {
    RoomInputComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarrageOn = null;
    target.mSend = null;
    target.mEdit = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
