/*
 * Connects the two image fields of RoomAudioLineComponent to views under the given root and routes
 * clicks on the push switch to pushAudio through a debouncing listener; unbind reverses both
 * steps.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomAudioLineComponent_ViewBinding implements Unbinder {
  private RoomAudioLineComponent target;

  private View viewPushAudioSwitch;

  public RoomAudioLineComponent_ViewBinding(final RoomAudioLineComponent target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, so the bound layout must contain
    // both ids.
    view = Utils.findRequiredView(source, R.id.push_audio_switch, "field 'mPushAudioSwitch' and method 'pushAudio'");
    target.mPushAudioSwitch = Utils.castView(view, R.id.push_audio_switch, "field 'mPushAudioSwitch'", ImageView.class);
    viewPushAudioSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pushAudio();
      }
    });
    target.mAudioPushed = Utils.findRequiredViewAsType(source, R.id.audio_push, "field 'mAudioPushed'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomAudioLineComponent target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPushAudioSwitch = null;
    target.mAudioPushed = null;

    viewPushAudioSwitch.setOnClickListener(null);
    viewPushAudioSwitch = null;
  }
}
