/*
 * Fills the three view fields of one playback grid row from that row's inflated layout, and sets
 * them back to null on unbind.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class EventDetailActivity$PlaybackHolder_ViewBinding implements Unbinder {
  private EventDetailActivity.PlaybackHolder target;

  /**
   * Each lookup throws an exception naming the quoted field if the id is missing under source or
   * the view has another class, so a layout mismatch fails here instead of leaving a null field.
   */
  public EventDetailActivity$PlaybackHolder_ViewBinding(EventDetailActivity.PlaybackHolder target,
      View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.playback_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.playback_name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.playback_time, "field 'mTime'", TextView.class);
  }

  @Override
  public void unbind() {
    EventDetailActivity.PlaybackHolder target = this.target;
    // this.target is cleared before the fields, so a second unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mName = null;
    target.mTime = null;
  }
}
