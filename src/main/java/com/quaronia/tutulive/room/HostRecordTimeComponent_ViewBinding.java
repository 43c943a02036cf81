/*
 * Fills HostRecordTimeComponent's ButterKnife fields from an inflated view: the constructor looks
 * up start_time, valid_minutes and room_host_record_time as required views of the given types and
 * reads default_10_dp as a pixel size into TOP_MARGIN. unbind nulls the three view fields, leaves
 * TOP_MARGIN as it is, and throws IllegalStateException when called a second time.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class HostRecordTimeComponent_ViewBinding implements Unbinder {
    private HostRecordTimeComponent target;

    public HostRecordTimeComponent_ViewBinding(HostRecordTimeComponent target, View source) {
        this.target = target;

        target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
        target.mValidMinutes = Utils.findRequiredViewAsType(source, R.id.valid_minutes, "field 'mValidMinutes'", TextView.class);
        target.mTimeRoot = Utils.findRequiredViewAsType(source, R.id.room_host_record_time, "field 'mTimeRoot'", LinearLayout.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.TOP_MARGIN = res.getDimensionPixelSize(R.dimen.default_10_dp);

    }

    @Override
    public void unbind() {
        HostRecordTimeComponent target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes a second unbind throw.
        this.target = null;

        target.mStartTime = null;
        target.mValidMinutes = null;
        target.mTimeRoot = null;
    }
}
