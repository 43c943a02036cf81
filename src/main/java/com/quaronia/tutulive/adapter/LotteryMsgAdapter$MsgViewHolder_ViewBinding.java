/*
 * Fills and clears the four widgets of a lottery message row in a LotteryMsgAdapter.MsgViewHolder.
 * The constructor looks each widget up by id in the row root and assigns it, type checked, to the
 * holder. unbind nulls them and drops the holder, throwing on any call after the first.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LotteryMsgAdapter$MsgViewHolder_ViewBinding implements Unbinder {
    private LotteryMsgAdapter.MsgViewHolder holder;

    public LotteryMsgAdapter$MsgViewHolder_ViewBinding(LotteryMsgAdapter.MsgViewHolder holder, View source) {
        this.holder = holder;
        // Throws if the id is absent from the message layout or the view is not of the requested
        // class.
        holder.mAvatar = Utils.findRequiredViewAsType(source, R.id.vlm_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        holder.mName = Utils.findRequiredViewAsType(source, R.id.vlm_name, "field 'mName'", TextView.class);
        holder.mContent = Utils.findRequiredViewAsType(source, R.id.vlm_content, "field 'mContent'", TextView.class);
        holder.mTime = Utils.findRequiredViewAsType(source, R.id.vlm_time, "field 'mTime'", TextView.class);
    }

    @Override
    public void unbind() {
        LotteryMsgAdapter.MsgViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first is what makes a second unbind hit the exception above.
        this.holder = null;
        holder.mAvatar = null;
        holder.mName = null;
        holder.mContent = null;
        holder.mTime = null;
    }
}
