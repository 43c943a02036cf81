/*
 * Connects the nine fields of a LiveForecastAdapter.ViewHolder to the views of one forecast row.
 * Each view is looked up by id in source and cast to the field's type, including the custom
 * FollowView. unbind clears every field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.FollowView;

public class LiveForecastAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveForecastAdapter.ViewHolder target;

  public LiveForecastAdapter$ViewHolder_ViewBinding(LiveForecastAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mHostAvatar = Utils.findRequiredViewAsType(source, R.id.host_avatar, "field 'mHostAvatar'", SimpleDraweeView.class);
    target.mHostName = Utils.findRequiredViewAsType(source, R.id.host_name, "field 'mHostName'", TextView.class);
    target.mHostSignature = Utils.findRequiredViewAsType(source, R.id.host_signature, "field 'mHostSignature'", TextView.class);
    // The follow button is cast to FollowView here, so a row whose add_follow view has another
    // type fails at bind time rather than later.
    target.mAddFollow = Utils.findRequiredViewAsType(source, R.id.add_follow, "field 'mAddFollow'", FollowView.class);
    target.mDateFlag = Utils.findRequiredViewAsType(source, R.id.date_flag, "field 'mDateFlag'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    target.mCircleDot = Utils.findRequiredViewAsType(source, R.id.circle_dot, "field 'mCircleDot'", ImageView.class);
    target.mTimeTo = Utils.findRequiredViewAsType(source, R.id.time_to, "field 'mTimeTo'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveForecastAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes unbind one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHostAvatar = null;
    target.mHostName = null;
    target.mHostSignature = null;
    target.mAddFollow = null;
    target.mDateFlag = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mCircleDot = null;
    target.mTimeTo = null;
  }
}
