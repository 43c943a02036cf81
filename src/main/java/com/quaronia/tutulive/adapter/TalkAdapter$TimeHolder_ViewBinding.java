/*
 * Fills a TalkAdapter.TimeHolder's time TextView from the talk_tip id, the same id the block
 * holder reads, because both row kinds use one tip layout. A second unbind throws
 * IllegalStateException.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class TalkAdapter$TimeHolder_ViewBinding implements Unbinder {

  private TalkAdapter.TimeHolder target;

  public TalkAdapter$TimeHolder_ViewBinding(TalkAdapter.TimeHolder target, View source) {
    this.target = target;

    target.mTime = Utils.findRequiredViewAsType(source, R.id.talk_tip, "field 'mTime'", TextView.class);

  }

  @Override
  public void unbind() {
    TalkAdapter.TimeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;

    this.target = null;
  }

}
