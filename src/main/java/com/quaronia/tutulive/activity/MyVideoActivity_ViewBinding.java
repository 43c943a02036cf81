/*
 * Fills MyVideoActivity's annotated view and string fields from a view hierarchy and later
 * releases the views. The constructor looks up each view by id with a type check, then reads the
 * two strings from the source view's resources. unbind nulls the stored target first, so a second
 * call throws.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;

public class MyVideoActivity_ViewBinding implements Unbinder {
    private MyVideoActivity target;


    public MyVideoActivity_ViewBinding(MyVideoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.my_video_title, "field 'mTitleBar'", TitleBar.class);
        target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.my_video_loading, "field 'mErrorLoading'", DLLoadingView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_video_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_video_refresh, "field 'mRefreshLayout'", GeneralRefreshLayout.class);

        Resources res = source.getContext().getResources();
        target.NO_MORE_DATA = res.getString(R.string.no_more_data);
        target.GET_STARTED = res.getString(R.string.get_started);
    }


    @Override
    public void unbind() {
        MyVideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only the four view fields are cleared; the two strings stay on the activity.
        this.target = null;

        target.mTitleBar = null;
        target.mErrorLoading = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }

}
