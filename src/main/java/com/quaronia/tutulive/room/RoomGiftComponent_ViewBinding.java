/*
 * Fills RoomGiftComponent's two bottom margins and slot height with dimension resources read as
 * pixel sizes; the deprecated View constructor only forwards the view's Context. Only primitive
 * values are set, so unbind has nothing to clear.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.quaronia.tutulive.R;

public class RoomGiftComponent_ViewBinding implements Unbinder {
    @Deprecated
    public RoomGiftComponent_ViewBinding(RoomGiftComponent target, View source) {
        this(target, source.getContext());
    }

    public RoomGiftComponent_ViewBinding(RoomGiftComponent target, Context context) {
        Resources res = context.getResources();
        target.PORTRAIT_BOTTOM = res.getDimensionPixelSize(R.dimen.room_normal_gift_bottom);
        target.LAND_BOTTOM = res.getDimensionPixelSize(R.dimen.room_normal_gift_bottom_land);
        target.GIFT_HEIGHT = res.getDimensionPixelSize(R.dimen.gift_resource);
    }

    @Override
    public void unbind() {

    }
}
