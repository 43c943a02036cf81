/*
 * Looks up the emoticon pager, its page indicator and the category list by id under source and
 * stores them in the target's fields; findRequiredViewAsType throws if a view is missing or has
 * the wrong type, naming the field in the message. unbind nulls those fields again.
 */
package com.quaronia.tutulive.room;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.CirclePageIndicator;

public class RoomEmoticonComponent_ViewBinding implements Unbinder {
    private RoomEmoticonComponent target;

    public RoomEmoticonComponent_ViewBinding(RoomEmoticonComponent target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.emoticon_vp, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.emoticon_vp_indicator, "field 'mIndicator'", CirclePageIndicator.class);
        target.mCategoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mCategoryList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RoomEmoticonComponent target = this.target;
        // Target is nulled on the first call, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
        target.mCategoryList = null;
    }
}
