/*
 * Finds the tab's title text and indicator image in the source view and stores them on the
 * VideoSourceTabView.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoSourceTabView_ViewBinding implements Unbinder {
    private VideoSourceTabView target;

    public VideoSourceTabView_ViewBinding(VideoSourceTabView target, View source) {
        this.target = target;

        target.mTab = Utils.findRequiredViewAsType(source, R.id.video_tab, "field 'mTab'", TextView.class);
        target.mInd = Utils.findRequiredViewAsType(source, R.id.video_ind, "field 'mInd'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoSourceTabView target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind call fails here
        // with IllegalStateException instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTab = null;
        target.mInd = null;
    }
}
