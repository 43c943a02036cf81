/*
 * Looks up the required countdown TextView by id and stores it in the component; unbind clears it
 * and throws if called again.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomCountDownComponent_ViewBinding implements Unbinder {
    private RoomCountDownComponent target;

    public RoomCountDownComponent_ViewBinding(RoomCountDownComponent target, View source) {
        this.target = target;

        target.mCountDown = Utils.findRequiredViewAsType(source, R.id.count_dwon, "field 'mCountDown'", TextView.class);
    }

    @Override
    public void unbind() {
        RoomCountDownComponent target = this.target;
        // The target is nulled first, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCountDown = null;
    }
}
