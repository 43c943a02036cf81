/*
 * Lists the participants of a lottery in a RecyclerView, one LotteryPlayerResult per item from the
 * BaseRecyclerAdapter parent. onCreateViewHolder inflates a participant row and binds its widgets
 * once. onBindViewHolder loads the avatar and writes the login name, the creation time as an
 * absolute timestamp, and the number of shares taken.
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
import com.quaronia.tutulive.dlnet.entity.LotteryPlayerResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import java.text.SimpleDateFormat;

public class LotteryPlayerAdapter extends BaseRecyclerAdapter<LotteryPlayerResult> {
    public LotteryPlayerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lottery_player_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryPlayerResult m = this.getItem(position);
        // The cast holds since every holder this adapter creates is of this type.
        ViewHolder viewHolder = (ViewHolder) holder;
        DLImageLoader.loadDefaultAvatar(viewHolder.mAvatar, m.getAvatar());
        TextViewUtil.setTextOrEmpty(viewHolder.mName, m.getLoginname());
        // Formats the creation time as year-month-day and 24-hour time with seconds, in the
        // device's default locale and time zone; a new formatter is built on each bind.
        TextViewUtil.setTextOrEmpty(viewHolder.mTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m.getCreate_at()));
        // The share count is placed into a string resource rather than shown as a bare number.
        TextViewUtil.setTextOrEmpty(viewHolder.mTimes, TextViewUtil.getFormattedString(R.string.lottery_shares, m.getNum_votes()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vlp_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.vlp_name)
        TextView mName;
        @BindView(R.id.vlp_time)
        TextView mTime;
        @BindView(R.id.vlp_times)
        TextView mTimes;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
