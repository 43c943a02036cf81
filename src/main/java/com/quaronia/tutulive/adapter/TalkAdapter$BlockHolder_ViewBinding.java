/*
 * Fills a TalkAdapter.BlockHolder's tip TextView from the talk_tip id of an item view and nulls it
 * on unbind. A missing or wrongly typed view throws an exception naming the field, and a second
 * unbind throws IllegalStateException.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class TalkAdapter$BlockHolder_ViewBinding implements Unbinder {

  private TalkAdapter.BlockHolder target;

  public TalkAdapter$BlockHolder_ViewBinding(TalkAdapter.BlockHolder target, View source) {
    this.target = target;

    target.mBlockTip = Utils.findRequiredViewAsType(source, R.id.talk_tip, "field 'mBlockTip'", TextView.class);

  }

  @Override
  public void unbind() {
    TalkAdapter.BlockHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBlockTip = null;

    this.target = null;
  }

}
