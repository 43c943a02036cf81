/*
 * Binds a comment row's avatar, content, name and time views, and the reply-to prefix string, to
 * VideoCommentAdapter.CommentHolder. Each view is required and must match its field type; the
 * string comes from the resources of the row's context. unbind nulls only the four view fields and
 * keeps the string; a second call throws.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class VideoCommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  private VideoCommentAdapter.CommentHolder target;

  public VideoCommentAdapter$CommentHolder_ViewBinding(VideoCommentAdapter.CommentHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.comment_user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'mContent'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'mName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'mCreateTime'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.REPLY_TO = res.getString(R.string.reply_to);
  }

  @Override
  public void unbind() {
    VideoCommentAdapter.CommentHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mContent = null;
    target.mName = null;
    target.mCreateTime = null;
  }
}
