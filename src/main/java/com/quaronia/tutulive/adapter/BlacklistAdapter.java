/*
 * Shows Banner records as rows of avatar and name, using the item list and click listener held by
 * BaseRecyclerAdapter. onCreateViewHolder inflates one row layout and wraps it in BlockedHolder,
 * which looks up the two child views once. onBindViewHolder fills them from the item at that
 * position. A tap reports the holder's current adapter position rather than the position it was
 * bound at.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.Banner;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

/**
 * Rows of blocked users (Banner records): avatar and name. A row tap goes to the item click
 * listener, which offers to unblock.
 */
public class BlacklistAdapter extends BaseRecyclerAdapter<Banner> {

    public BlacklistAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockedHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_blacklist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Banner user = items.get(position);
        if (user == null) {
            return;
        }
        BlockedHolder holder = (BlockedHolder) viewHolder;
        DLImageLoader.loadDefaultAvatar(holder.avatar, user.getAvatar());
        TextViewUtil.setTextOrEmpty(holder.name, user.getLoginName());
        // Replaced on every bind; taps are dropped while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so inserts or removals since the bind are
                // reflected. It can be RecyclerView.NO_POSITION (-1) while a layout is pending,
                // for which getItem returns null.
                onItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
    }

    static class BlockedHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView name;

        /**
         * The child views are looked up once per holder, so rebinding a recycled row skips
         * findViewById.
         */
        BlockedHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.blacklist_avatar);
            name = itemView.findViewById(R.id.blacklist_name);
        }
    }
}
