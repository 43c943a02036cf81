/*
 * Shows a ranked list of lottery hosts in a RecyclerView, one LotteryHostResult per item held by
 * the BaseRecyclerAdapter parent. onCreateViewHolder inflates a host row and binds its widgets
 * once. onBindViewHolder then writes the rank, name, contribution count and avatar for the item at
 * each position. The rank comes from the position, so the order of the list handed to the adapter
 * is the ranking shown.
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
import com.quaronia.tutulive.dlnet.entity.LotteryHostResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

public class LotteryHostRankAdapter extends BaseRecyclerAdapter<LotteryHostResult> {
    public LotteryHostRankAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, since RecyclerView adds the
        // item view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lottery_host_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryHostResult m = this.getItem(position);
        // The cast holds because onCreateViewHolder returns this holder type for every viewType.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Positions are zero-based, so position 0 shows rank 1 and position 4 shows rank 5.
        TextViewUtil.setTextOrEmpty(viewHolder.mRanking, String.valueOf(position + 1));
        TextViewUtil.setTextOrEmpty(viewHolder.mName, m.getLoginname());
        // The contribution count is placed into a string resource rather than shown as a bare
        // number.
        TextViewUtil.setTextOrEmpty(viewHolder.mTimes, TextViewUtil.getFormattedString(R.string.lottery_host_contributes, m.getVote_num()));
        DLImageLoader.loadDefaultAvatar(viewHolder.mAvatar, m.getAvatar());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vlh_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.vlh_name)
        TextView mName;
        @BindView(R.id.vlh_ranking)
        TextView mRanking;
        @BindView(R.id.vlh_times)
        TextView mTimes;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
