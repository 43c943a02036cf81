/*
 * Extends the room binding for RoomAudienceActivity. After the parent binds the shared views and
 * strings, it loads the leave prompt and two link labels, and it uses the parent's unbind
 * unchanged.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.quaronia.tutulive.R;

public class RoomAudienceActivity_ViewBinding extends RoomActivity_ViewBinding {
  public RoomAudienceActivity_ViewBinding(RoomAudienceActivity target, View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.SURE_TO_LEAVE = res.getString(R.string.sure_to_leave);
    // SURE and CANCEL are assigned again from the same resources the parent already read.
    target.SURE = res.getString(R.string.sure);
    target.CANCEL = res.getString(R.string.cancel);
    target.VIDEO_LINK = res.getString(R.string.rtc_list_video);
    target.AUDIO_LINK = res.getString(R.string.rtc_list_audio);
  }
}
