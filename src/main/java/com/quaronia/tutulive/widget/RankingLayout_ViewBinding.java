/*
 * Connects RankingLayout's tip text, flag image and three avatar views to views found by id in the
 * given root. The avatars become one list in rank order 1, 2, 3, which the layout's setters index
 * directly. Each lookup fails if the id is missing or the view has another type. unbind clears all
 * three fields and throws IllegalStateException if it is called a second time.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class RankingLayout_ViewBinding implements Unbinder {
    private RankingLayout target;

    public RankingLayout_ViewBinding(RankingLayout target, View source) {
        this.target = target;

        target.mTip = Utils.findRequiredViewAsType(source, R.id.ranking_tip, "field 'mTip'", TextView.class);
        target.mFlag = Utils.findRequiredViewAsType(source, R.id.ranking_flag, "field 'mFlag'", ImageView.class);
        target.mAvatars = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.ranking_1_avatar, "field 'mAvatars'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.ranking_2_avatar, "field 'mAvatars'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.ranking_3_avatar, "field 'mAvatars'", SimpleDraweeView.class));
    }

    @Override
    public void unbind() {
        RankingLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTip = null;
        target.mFlag = null;
        target.mAvatars = null;
    }
}
