/*
 * Fills the component's fields from its inflated layout. The constructor looks up the three
 * required views, failing if one is missing, and reads the dimension and four strings from the
 * view's resources. unbind clears only the three view fields; the strings and dimension stay set.
 */
package com.quaronia.tutulive.room;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomScreenRECComponent_ViewBinding implements Unbinder {
  private RoomScreenRECComponent target;

  public RoomScreenRECComponent_ViewBinding(RoomScreenRECComponent target, View source) {
    this.target = target;

    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.rec_time_bar, "field 'mSeekBar'", ProgressBar.class);
    target.mRecordBtn = Utils.findRequiredView(source, R.id.record_btn, "field 'mRecordBtn'");
    target.mIndicator = Utils.findRequiredView(source, R.id.time_indicator, "field 'mIndicator'");

    Resources res = source.getContext().getResources();
    target.LAND_HEIGHT = res.getDimensionPixelSize(R.dimen.default_10_dp);
    target.CANCEL = res.getString(R.string.cancel_uppercase);
    target.ATLEAST_3S = res.getString(R.string.at_least_3s);
    target.RELEASE_CANCEL = res.getString(R.string.release_to_cancel);
    target.PROCESSING = res.getString(R.string.processing);
  }

  @Override
  public void unbind() {
    RoomScreenRECComponent target = this.target;
    // A second unbind call fails, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mRecordBtn = null;
    target.mIndicator = null;
  }
}
