/*
 * Wires the nine widgets of one bulletin row into a LotteryBulletinAdapter.ViewHolder and later
 * clears them again. The constructor looks up each view by id in the given row root and stores it,
 * type checked, straight into the holder's package-visible fields. unbind nulls the same fields
 * and drops the holder reference. The constructor must run first, and unbind may run only once per
 * binding, since a second call finds no holder and throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LotteryBulletinAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; set by the constructor and nulled by unbind, so it also marks whether
     * the binding is still live.
     */
    private LotteryBulletinAdapter.ViewHolder holder;

    public LotteryBulletinAdapter$ViewHolder_ViewBinding(LotteryBulletinAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // Each lookup throws if the id is missing from the row layout or the view is not of the
        // stated class, and the quoted field name appears in that error.
        holder.mCover = Utils.findRequiredViewAsType(source, R.id.vlb_cover, "field 'mCover'", SimpleDraweeView.class);
        holder.mName = Utils.findRequiredViewAsType(source, R.id.vlb_name, "field 'mName'", TextView.class);
        holder.mNo = Utils.findRequiredViewAsType(source, R.id.vlb_no, "field 'mNo'", TextView.class);
        holder.mProgress = Utils.findRequiredViewAsType(source, R.id.vlb_progress, "field 'mProgress'", ProgressBar.class);
        holder.mTotal = Utils.findRequiredViewAsType(source, R.id.vlb_total, "field 'mTotal'", TextView.class);
        holder.mWinCode = Utils.findRequiredViewAsType(source, R.id.vlb_win_code, "field 'mWinCode'", TextView.class);
        holder.mStatus = Utils.findRequiredViewAsType(source, R.id.vlb_status, "field 'mStatus'", TextView.class);
        holder.mWinName = Utils.findRequiredViewAsType(source, R.id.vlb_win_name, "field 'mWinName'", TextView.class);
        holder.mWinAvatar = Utils.findRequiredViewAsType(source, R.id.vlb_win_avatar, "field 'mWinAvatar'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        LotteryBulletinAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            // Reached when unbind is called a second time on the same binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so even if a later step failed,
        // a repeated unbind would still be rejected.
        this.holder = null;
        holder.mCover = null;
        holder.mName = null;
        holder.mNo = null;
        holder.mProgress = null;
        holder.mTotal = null;
        holder.mWinCode = null;
        holder.mStatus = null;
        holder.mWinName = null;
        holder.mWinAvatar = null;
    }
}
