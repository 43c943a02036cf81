package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

/**
 * Grid cells of the anchor channel: avatar, name and follow button, in the same cell layout as
 * the recommended-anchor strip. Tapping an avatar opens that anchor's profile.
 */
public class AnchorChannelAdapter extends BaseRecyclerAdapter<AnchorResult> {

    public AnchorChannelAdapter(Context context) {
        super(context);
    }

    /**
     * Applies a follow change to every anchor with the state's login id and clears its changing
     * flag. A null state is ignored.
     */
    public void updateFollowState(FollowState state) {
        if (state == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            AnchorResult anchor = items.get(i);
            if (anchor != null && anchor.getLoginid() != null
                    && anchor.getLoginid().equals(state.getLoginid())) {
                anchor.setIsfollow(state.getIsfollow());
                anchor.setChangingFollow(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_anchor_recommend_item, parent, false);
        return new DLAnchorRecommendAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AnchorResult anchor = items.get(position);
        if (anchor == null) {
            return;
        }
        DLAnchorRecommendAdapter.ViewHolder holder = (DLAnchorRecommendAdapter.ViewHolder) viewHolder;
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, anchor.getAvatar());
        TextViewUtil.setTextOrEmpty(holder.mUsername, anchor.getLoginname());
        holder.mFollow.setTag(anchor);
        holder.mFollow.setFollow(anchor.getIsfollow() == 1);
        // The anchor is read from the list when tapped, so a recycled cell opens the anchor it
        // shows now.
        holder.mAvatar.setOnClickListener(v -> {
            AnchorResult tapped = getItem(viewHolder.getAdapterPosition());
            if (tapped == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
            bundle.putString("login_id", tapped.getLoginid());
            ContainerActivity.start(v.getContext(), bundle);
        });
    }
}
