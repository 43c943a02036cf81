/*
 * Fills a VideoEditTextView's list field by looking up the required view in the source, and fills
 * its PANEL_HEIGHT from the source context's resources. unbind clears the link and the list field,
 * and throws on a second call.
 */
package com.quaronia.tutulive.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoEditTextView_ViewBinding implements Unbinder {
    private VideoEditTextView target;

    public VideoEditTextView_ViewBinding(VideoEditTextView target, View source) {
        this.target = target;

        target.mTextList = Utils.findRequiredViewAsType(source, R.id.filters_list, "field 'mTextList'", RecyclerView.class);
        // getDimensionPixelSize rounds to whole pixels, and unbind leaves this field unchanged.
        target.PANEL_HEIGHT = source.getContext().getResources().getDimensionPixelSize(R.dimen.video_edit_text_item_height);
    }

    @Override
    public void unbind() {
        VideoEditTextView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextList = null;
    }
}
