/*
 * Extends the room binding for RoomStreamingActivity. After the parent's views and strings are
 * bound, it loads the failure and end-live messages, and it relies on the parent's unbind.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.quaronia.tutulive.R;

public class RoomStreamingActivity_ViewBinding extends RoomActivity_ViewBinding {
  public RoomStreamingActivity_ViewBinding(RoomStreamingActivity target, View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.CREATE_FAILED = res.getString(R.string.create_room_failed);
    target.SURE_TO_END_LIVE = res.getString(R.string.sure_to_end_live);
    // These repeat the parent's SURE and CANCEL lookups with the same resource ids.
    target.SURE = res.getString(R.string.sure);
    target.CANCEL = res.getString(R.string.cancel);
    target.CANNOT_PUSH_STREAM = res.getString(R.string.cannot_push_stream);
  }
}
