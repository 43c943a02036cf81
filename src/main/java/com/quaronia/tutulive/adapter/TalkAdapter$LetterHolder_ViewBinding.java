/*
 * Fills a TalkAdapter.LetterHolder's avatar, content text and send-flag icon from an inflated
 * letter item, checking each view's type as it goes. Unbind nulls all three fields and drops the
 * target, so any later unbind throws IllegalStateException instead of touching a released holder.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class TalkAdapter$LetterHolder_ViewBinding implements Unbinder {

  private TalkAdapter.LetterHolder target;

  public TalkAdapter$LetterHolder_ViewBinding(TalkAdapter.LetterHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.letter_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.letter_content, "field 'mContent'", TextView.class);
    target.mFlag = Utils.findRequiredViewAsType(source, R.id.letter_send_flag, "field 'mFlag'", ImageView.class);

  }

  @Override
  public void unbind() {
    TalkAdapter.LetterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mContent = null;
    target.mFlag = null;

    this.target = null;
  }

}
