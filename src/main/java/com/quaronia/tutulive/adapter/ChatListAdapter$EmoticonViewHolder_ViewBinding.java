/*
 * Finds the chat text view and the emoticon image view of an EmoticonViewHolder by id under the
 * given root view. unbind clears both fields and the holder reference.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class ChatListAdapter$EmoticonViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.EmoticonViewHolder target;

  public ChatListAdapter$EmoticonViewHolder_ViewBinding(ChatListAdapter.EmoticonViewHolder target,
      View source) {
    this.target = target;

    target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", TextView.class);
    target.mEmoticon = Utils.findRequiredViewAsType(source, R.id.chat_emoticon, "field 'mEmoticon'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.EmoticonViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatContent = null;
    target.mEmoticon = null;
  }
}
