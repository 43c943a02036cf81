/*
 * Stores the share text view of a ShareViewHolder, found by id under the given root view. unbind
 * clears it and the holder reference, and a repeated unbind call throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ChatListAdapter$ShareViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ShareViewHolder target;

  public ChatListAdapter$ShareViewHolder_ViewBinding(ChatListAdapter.ShareViewHolder target,
      View source) {
    this.target = target;

    target.mShareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'mShareText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.ShareViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareText = null;
  }
}
