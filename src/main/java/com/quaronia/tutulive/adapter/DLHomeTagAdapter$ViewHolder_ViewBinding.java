/*
 * Binds the single tag label of a tag-list row into its ViewHolder, and clears it again on unbind.
 * Calling unbind a second time throws IllegalStateException.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class DLHomeTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DLHomeTagAdapter.ViewHolder target;

  public DLHomeTagAdapter$ViewHolder_ViewBinding(DLHomeTagAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails at once if the row layout has no TextView with this id.
    target.mTagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'mTagName'", TextView.class);
  }

  @Override
  public void unbind() {
    DLHomeTagAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagName = null;
  }
}
