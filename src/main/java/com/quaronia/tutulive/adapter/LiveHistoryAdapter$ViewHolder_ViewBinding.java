/*
 * Connects a LiveHistoryAdapter.ViewHolder to one history row: the three text fields are found by
 * id in source, and a colour resource is resolved into an int. unbind clears the views and the
 * target, so a second call throws.
 */
package com.quaronia.tutulive.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class LiveHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveHistoryAdapter.ViewHolder target;

  public LiveHistoryAdapter$ViewHolder_ViewBinding(LiveHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.live_history_date, "field 'mDate'", TextView.class);
    target.mIncome = Utils.findRequiredViewAsType(source, R.id.live_history_income, "field 'mIncome'", TextView.class);
    target.mHour = Utils.findRequiredViewAsType(source, R.id.live_history_hour, "field 'mHour'", TextView.class);
    // The colour is resolved once through the row's context; unbind leaves this primitive alone.
    target._646464 = ContextCompat.getColor(source.getContext(), R.color.color_646464);
  }

  @Override
  public void unbind() {
    LiveHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mIncome = null;
    target.mHour = null;
  }
}
