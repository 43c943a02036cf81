/*
 * Fills and clears the four widgets of a lottery participant row in a
 * LotteryPlayerAdapter.ViewHolder. The constructor looks each one up by id in the row root and
 * stores it, type checked, in the holder. unbind nulls them and forgets the holder, and a repeated
 * unbind throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LotteryPlayerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LotteryPlayerAdapter.ViewHolder holder;

    public LotteryPlayerAdapter$ViewHolder_ViewBinding(LotteryPlayerAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // Throws if the participant layout has no view with this id or the view has a different
        // type.
        holder.mAvatar = Utils.findRequiredViewAsType(source, R.id.vlp_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        holder.mName = Utils.findRequiredViewAsType(source, R.id.vlp_name, "field 'mName'", TextView.class);
        holder.mTime = Utils.findRequiredViewAsType(source, R.id.vlp_time, "field 'mTime'", TextView.class);
        holder.mTimes = Utils.findRequiredViewAsType(source, R.id.vlp_times, "field 'mTimes'", TextView.class);
    }

    @Override
    public void unbind() {
        LotteryPlayerAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first turns any later unbind call into the exception above.
        this.holder = null;
        holder.mAvatar = null;
        holder.mName = null;
        holder.mTime = null;
        holder.mTimes = null;
    }
}
