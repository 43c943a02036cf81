/*
 * Fills a PKShowAdapter.ViewHolder from one inflated row by looking up its four widgets by id. A
 * missing id or wrong view type throws at once, naming the field. unbind() nulls those fields and
 * forgets the holder, and a second call throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class PKShowAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind(), which makes a repeated unbind detectable.
   */
  private PKShowAdapter.ViewHolder target;

  public PKShowAdapter$ViewHolder_ViewBinding(PKShowAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.pk_show_name, "field 'mName'", TextView.class);
    target.mTicketNum = Utils.findRequiredViewAsType(source, R.id.pk_show_ticket_num, "field 'mTicketNum'", TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.pk_show_item_root, "field 'mRoot'", LinearLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.pk_show_avatar, "field 'mAvatar'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    PKShowAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTicketNum = null;
    target.mRoot = null;
    target.mAvatar = null;
  }
}
