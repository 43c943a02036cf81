/*
 * Supplies list rows for lottery results, one LotteryResult per position held by the
 * BaseListAdapter parent. getView reuses a recycled row when one is passed in; otherwise it
 * inflates the bulletin layout and caches a ViewHolder in the row's tag. It then fills the cover,
 * name, issue, total, winning code, winner name and avatar from the record. The row and its holder
 * travel together through the tag, so the tag must be set whenever a row is inflated.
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

public class LotteryBulletinAdapter extends BaseListAdapter<LotteryResult> {
    public LotteryBulletinAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Record for this row, fetched from the item list kept by the base adapter.
        LotteryResult currRec = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means the list has no recycled row to offer, so a fresh one is built
        // and its holder stored in the tag.
        if (convertView == null) {
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it to the parent, because the list view attaches it itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_lottery_bulletin_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The cast relies on every row of this adapter having been created by the branch
            // above, which always sets a ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each displayed field is rewritten on every call, because a recycled row still shows the
        // previous record's values until they are overwritten.
        DLImageLoader.loadLiveCover(viewHolder.mCover, currRec.getCover());
        TextViewUtil.setTextOrEmpty(viewHolder.mName, currRec.getName());
        TextViewUtil.setTextOrEmpty(viewHolder.mNo, TextViewUtil.getStringWithArg(R.string.lottery_issue, currRec.getIssue_no()));
        TextViewUtil.setTextOrEmpty(viewHolder.mTotal, TextViewUtil.getFormattedString(R.string.lottery_total_person, currRec.getMax_votes()));
        TextViewUtil.setTextOrEmpty(viewHolder.mWinCode, TextViewUtil.getFormattedString(R.string.lottery_win_code, currRec.getWinner_serial_no()));
        TextViewUtil.setTextOrEmpty(viewHolder.mWinName, currRec.getWinner_loginname());
        DLImageLoader.loadDefaultAvatar(viewHolder.mWinAvatar, currRec.getWinner_avatar());
        return convertView;
    }

    /**
     * Caches the row's widgets so the lookups run once per inflated row rather than once per
     * getView call.
     */
    static class ViewHolder {
        @BindView(R.id.vlb_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.vlb_name)
        TextView mName;
        @BindView(R.id.vlb_no)
        TextView mNo;
        @BindView(R.id.vlb_progress)
        ProgressBar mProgress;
        @BindView(R.id.vlb_status)
        TextView mStatus;
        @BindView(R.id.vlb_total)
        TextView mTotal;
        @BindView(R.id.vlb_win_code)
        TextView mWinCode;
        @BindView(R.id.vlb_win_name)
        TextView mWinName;
        @BindView(R.id.vlb_win_avatar)
        SimpleDraweeView mWinAvatar;

        ViewHolder(View rootView) {
            // Fills every annotated field from the row root; the holder lives in the row's tag for
            // as long as the row exists.
            ButterKnife.bind(this, rootView);
        }
    }
}
