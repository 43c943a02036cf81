/*
 * Binds a settings row's views and the private-letter string to UserSetAdapter.SetViewHolder, and
 * clears the view fields again. Each view is required and must match its field type; the string is
 * read from the resources of the row's context. unbind nulls only the four view fields and leaves
 * the string; a second call throws.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class UserSetAdapter$SetViewHolder_ViewBinding implements Unbinder {
  private UserSetAdapter.SetViewHolder target;

  public UserSetAdapter$SetViewHolder_ViewBinding(UserSetAdapter.SetViewHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.set_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.set_title, "field 'mTitle'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.set_arrow, "field 'mArrow'", ImageView.class);
    target.mHasUnRead = Utils.findRequiredView(source, R.id.has_unread_tip, "field 'mHasUnRead'");
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PRIVATE_LETTER = res.getString(R.string.private_letter);
  }

  @Override
  public void unbind() {
    UserSetAdapter.SetViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mArrow = null;
    target.mHasUnRead = null;
  }
}
