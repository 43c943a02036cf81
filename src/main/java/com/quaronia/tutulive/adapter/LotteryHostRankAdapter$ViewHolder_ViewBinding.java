/*
 * Fills and clears the four widgets of a host-ranking row in a LotteryHostRankAdapter.ViewHolder.
 * The constructor finds each widget by id in the row root and stores it, type checked, in the
 * holder. unbind nulls those fields, forgets the holder, and throws if it is called a second time.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LotteryHostRankAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LotteryHostRankAdapter.ViewHolder holder;

    public LotteryHostRankAdapter$ViewHolder_ViewBinding(LotteryHostRankAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // Throws if the row layout lacks this id or the view found there has another type.
        holder.mAvatar = Utils.findRequiredViewAsType(source, R.id.vlh_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        holder.mRanking = Utils.findRequiredViewAsType(source, R.id.vlh_ranking, "field 'mRanking'", TextView.class);
        holder.mName = Utils.findRequiredViewAsType(source, R.id.vlh_name, "field 'mName'", TextView.class);
        holder.mTimes = Utils.findRequiredViewAsType(source, R.id.vlh_times, "field 'mTimes'", TextView.class);
    }

    @Override
    public void unbind() {
        LotteryHostRankAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            // Reached on a repeated unbind, after the holder reference has already been cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        holder.mAvatar = null;
        holder.mRanking = null;
        holder.mName = null;
        holder.mTimes = null;
    }
}
