/*
 * Shows the host avatar of each LiveResult in a RecyclerView, using the items, context and
 * item-click listener from BaseRecyclerAdapter. Each row holds one avatar, and tapping it reports
 * the row's adapter position at click time.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.image.DLImageLoader;

public class FollowLiveAdapter extends BaseRecyclerAdapter<LiveResult>{
    public FollowLiveAdapter(Context context) {
        super(context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.flr_avatar)
        SimpleDraweeView mAvatar;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_follow_live_recommend_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {
        LiveResult item = items.get(position);
        // A null entry returns early and leaves the holder showing whatever it last displayed.
        if (item == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) holderRaw;
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, item.getHostavatar());
        // The listener is checked at bind time, so rows bound before a listener is set get no new
        // click handler until they are bound again.
        if(onItemClickListener != null) {
            // getAdapterPosition is read at click time, so it reflects moves since binding and can
            // be RecyclerView.NO_POSITION during layout changes.
            holder.mAvatar.setOnClickListener(v -> onItemClickListener.onItemClick(v, holderRaw.getAdapterPosition()));
        }
    }
}
