/*
 * Binds the avatar, name and vote-count views of a PkVoteAdapter.ViewHolder to the matching views
 * in its row layout when constructed, and clears those references again when unbind is called.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class PkVoteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PkVoteAdapter.ViewHolder target;

  public PkVoteAdapter$ViewHolder_ViewBinding(PkVoteAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if no view with that id exists or it has the wrong type; the quoted field
    // name is used in the error message.
    target.mVoteAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mVoteAvatar'", SimpleDraweeView.class);
    target.mVoteName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mVoteName'", TextView.class);
    target.mTicketNum = Utils.findRequiredViewAsType(source, R.id.ticket_num, "field 'mTicketNum'", TextView.class);
  }

  @Override
  public void unbind() {
    PkVoteAdapter.ViewHolder target = this.target;
    // Unbinding twice finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoteAvatar = null;
    target.mVoteName = null;
    target.mTicketNum = null;
  }
}
