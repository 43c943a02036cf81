/*
 * Stores the chat content TextView of a ChatViewHolder, found by id under the given root view.
 * unbind clears that field and the holder reference, and a second unbind call throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ChatListAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ChatViewHolder target;

  public ChatListAdapter$ChatViewHolder_ViewBinding(ChatListAdapter.ChatViewHolder target,
      View source) {
    this.target = target;

    target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.ChatViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatContent = null;
  }
}
