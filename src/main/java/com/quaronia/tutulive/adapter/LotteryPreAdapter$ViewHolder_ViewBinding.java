/*
 * Fills and clears the six widgets of a past-draw row in a LotteryPreAdapter.ViewHolder. The
 * constructor finds each widget by id in the row root and assigns it, type checked, to the holder.
 * unbind nulls all six and drops the holder, so only the first unbind succeeds and any later call
 * throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LotteryPreAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LotteryPreAdapter.ViewHolder holder;

    public LotteryPreAdapter$ViewHolder_ViewBinding(LotteryPreAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // Throws if this id is missing from the row layout or the view is not of the requested
        // class, naming the field in the message.
        holder.mAvatar = Utils.findRequiredViewAsType(source, R.id.lpi_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        holder.mName = Utils.findRequiredViewAsType(source, R.id.lpi_name, "field 'mName'", TextView.class);
        holder.mNo = Utils.findRequiredViewAsType(source, R.id.lpi_no, "field 'mNo'", TextView.class);
        holder.mTimes = Utils.findRequiredViewAsType(source, R.id.lpi_times, "field 'mTimes'", TextView.class);
        holder.mRewardNo = Utils.findRequiredViewAsType(source, R.id.lpi_reward_no, "field 'mRewardNo'", TextView.class);
        holder.mRewardTime = Utils.findRequiredViewAsType(source, R.id.lpi_reward_time, "field 'mRewardTime'", TextView.class);
    }

    @Override
    public void unbind() {
        LotteryPreAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the fields is what makes a second unbind fail fast.
        this.holder = null;
        holder.mAvatar = null;
        holder.mName = null;
        holder.mNo = null;
        holder.mTimes = null;
        holder.mRewardNo = null;
        holder.mRewardTime = null;
    }
}
