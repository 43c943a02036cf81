/*
 * Copies two pixel sizes from dimension resources into a MediaRTCStream when constructed. Only int
 * fields are written, so unbind has nothing to undo.
 */
package com.quaronia.tutulive.media;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.quaronia.tutulive.R;

public class MediaRTCStream_ViewBinding implements Unbinder {

    @Deprecated
    public MediaRTCStream_ViewBinding(MediaRTCStream target, View source) {
        // Delegates to the Context constructor using the context of the given view.
        this(target, source.getContext());
    }

    public MediaRTCStream_ViewBinding(MediaRTCStream target, Context context) {
        Resources res = context.getResources();
        target.PORTRAIT_BOTTOM = res.getDimensionPixelSize(R.dimen.room_chat_bottom);
        target.PORTRAIT_LIST_HEIGHT = res.getDimensionPixelSize(R.dimen.room_chat_list_height);
    }

    @Override
    public void unbind(){

    }
}
