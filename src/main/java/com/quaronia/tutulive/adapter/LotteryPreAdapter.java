/*
 * Lists past lottery draws with their winners in a RecyclerView, one LotteryWinnerResult per item
 * from the BaseRecyclerAdapter parent. onCreateViewHolder inflates a draw row and binds its six
 * widgets once. onBindViewHolder loads the winner's avatar and fills five text fields, each built
 * by placing one record value into a string resource. Those values are the winner's name, the
 * issue, the player count, the winning code and the draw time.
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
import com.quaronia.tutulive.dlnet.entity.LotteryWinnerResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import java.text.SimpleDateFormat;

public class LotteryPreAdapter extends BaseRecyclerAdapter<LotteryWinnerResult> {
    public LotteryPreAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lottery_pre_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryWinnerResult m = this.getItem(position);
        // The cast holds because onCreateViewHolder returns this holder type for every viewType.
        ViewHolder viewHolder = (ViewHolder) holder;
        DLImageLoader.loadDefaultAvatar(viewHolder.mAvatar, m.getWinner_avatar());
        // Each text field wraps its raw value in a resource string, so the label and wording come
        // from resources and only the value comes from the record.
        TextViewUtil.setTextOrEmpty(viewHolder.mName, TextViewUtil.getFormattedString(R.string.lottery_winner, m.getWinner_loginname()));
        TextViewUtil.setTextOrEmpty(viewHolder.mNo, TextViewUtil.getFormattedString(R.string.lottery_issue, m.getIssue_no()));
        // The count shown here is the number of players in the draw, taken from getNum_players.
        TextViewUtil.setTextOrEmpty(viewHolder.mTimes, TextViewUtil.getFormattedString(R.string.lottery_win_times, m.getNum_players()));
        TextViewUtil.setTextOrEmpty(viewHolder.mRewardNo, TextViewUtil.getFormattedString(R.string.lottery_win_code, m.getWinner_serial_no()));
        // The draw time is first formatted as year-month-day and 24-hour time with seconds, in the
        // default locale and time zone, then placed into its resource string; a new formatter is
        // created on every bind.
        TextViewUtil.setTextOrEmpty(viewHolder.mRewardTime, TextViewUtil.getFormattedString(R.string.lottery_win_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(m.getOpen_at())));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lpi_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.lpi_name)
        TextView mName;
        @BindView(R.id.lpi_no)
        TextView mNo;
        @BindView(R.id.lpi_times)
        TextView mTimes;
        @BindView(R.id.lpi_reward_no)
        TextView mRewardNo;
        @BindView(R.id.lpi_reward_time)
        TextView mRewardTime;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
