/*
 * Binding constructor that runs the base binding, then fills the activity's three annotated
 * strings (leave confirmation, sure, cancel) from resources using the bound view's context.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.quaronia.tutulive.R;

public class NICETVRoomActivity_ViewBinding extends RoomActivity_ViewBinding {
    public NICETVRoomActivity_ViewBinding(NICETVRoomActivity target, View source) {
        super(target, source);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.SURE_TO_LEAVE = res.getString(R.string.sure_to_leave);
        target.SURE = res.getString(R.string.sure);
        target.CANCEL = res.getString(R.string.cancel);
    }
}
