/*
 * Lists recommended anchors in a RecyclerView, each with an avatar, a name and a FollowView
 * showing the anchor's follow flag. Only the avatar passes taps on to the shared item listener.
 * updateFollow copies a follow change from a FollowState onto the matching anchor, clears that
 * anchor's changing flag and redraws the list.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.FollowView;

public class DLAnchorRecommendAdapter extends BaseRecyclerAdapter<AnchorResult> {
    public void updateFollow(FollowState state) {
        if (state == null) {
            return;
        }
        // Stops at the first anchor whose login id matches. A state that matches no anchor changes
        // nothing and triggers no refresh.
        for (AnchorResult result : items) {
            if(result.getLoginid().equals(state.getLoginid())) {
                result.setIsfollow(state.getIsfollow());
                result.setChangingFollow(false);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public DLAnchorRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_anchor_recommend_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public  void onBindViewHolder(final RecyclerView.ViewHolder vHolder, int position) {
        AnchorResult anchorResult = items.get(position);
        // Null entries are left unbound.
        if (anchorResult == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) vHolder;
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, anchorResult.getAvatar());
        // The listener is read at bind time, so a listener set after rows are bound reaches only
        // rows bound later.
        if (onItemClickListener != null) {
            holder.mAvatar.setOnClickListener(view -> onItemClickListener.onItemClick(view, vHolder.getAdapterPosition()));
        }

        TextViewUtil.setTextOrEmpty(holder.mUsername, anchorResult.getLoginname());
        holder.mFollow.setTag(anchorResult);
        // Only isfollow 1 shows the anchor as followed; any other value shows not followed.
        holder.mFollow.setFollow(anchorResult.getIsfollow() == 1);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.anchor_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.anchor_name)
        TextView mUsername;
        @BindView(R.id.anchor_follow)
        FollowView mFollow;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
