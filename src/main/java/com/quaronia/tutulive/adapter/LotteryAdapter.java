/*
 * Lists lottery entries with a cover image, name, issue number and vote progress. updateResult
 * puts a newer result into the slot of the equal stored entry and redraws. getView reuses tagged
 * rows and derives the progress percentage from current and maximum votes.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

public class LotteryAdapter extends BaseListAdapter<LotteryResult> {

    public LotteryAdapter(Context context) {
        super(context);
    }

    public void updateResult(LotteryResult result) {
        // Matching goes through LotteryResult.equals, so the updated object replaces whichever
        // stored entry equals it; a result with no match is ignored.
        int index = items.indexOf(result);
        if (index < 0) return;
        // Removing and then inserting at the same index keeps the row's place in the list.
        items.remove(index);
        items.add(index, result);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LotteryResult result = getItem(i);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_lottery_item,
                    viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DLImageLoader.loadVideoCover(holder.mCover, result.getCover());
        TextViewUtil.setTextOrEmpty(holder.mName, result.getName());
        TextViewUtil.setTextOrEmpty(holder.mNo,
                TextViewUtil.getFormattedString(R.string.lottery_issue, result.getIssue_no()));
        // Multiplying by a float first avoids integer division, and the cast truncates: 37 of 150
        // votes gives 3700 / 150 = 24.67, shown as 24. With zero max votes, the cast yields
        // Integer.MAX_VALUE if any votes exist and 0 if none.
        int progress = (int) (100.0F * result.getCurrent_votes() / result.getMax_votes());
        holder.mProgress.setProgress(progress);
        TextViewUtil.setTextOrEmpty(holder.mTotal,
                TextViewUtil.getFormattedString(R.string.lottery_ticket_percent,
                        result.getCurrent_votes(), result.getMax_votes()));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.vl_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.vl_name)
        TextView mName;
        @BindView(R.id.vl_no)
        TextView mNo;
        @BindView(R.id.vl_progress)
        ProgressBar mProgress;
        @BindView(R.id.vl_total)
        TextView mTotal;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
