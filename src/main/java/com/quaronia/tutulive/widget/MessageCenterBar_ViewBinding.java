/*
 * Assigns the bar's new-message ImageView from the msg_new id and throws if it is missing or of
 * another type; unbind nulls it and throws on a second call.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class MessageCenterBar_ViewBinding implements Unbinder {
  private MessageCenterBar target;

  public MessageCenterBar_ViewBinding(MessageCenterBar target, View source) {
    this.target = target;

    target.mNewNotify = Utils.findRequiredViewAsType(source, R.id.msg_new, "field 'mNewNotify'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageCenterBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewNotify = null;
  }
}
