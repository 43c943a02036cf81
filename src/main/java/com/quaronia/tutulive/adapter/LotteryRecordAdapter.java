/*
 * Shows lottery entries as a list, one row per LotteryRecordItem. Callers push new data through
 * updateResult and updateVotes, which change the shared items list and refresh the rows. getView
 * draws a row from the item's LotteryResult and from the item's own vote-panel state. Taps go out
 * through LotteryActionListener: opening a vote panel asks the listener for numbers, which come
 * back through updateVotes. While any shown entry has time left, a one-second ticker refreshes the
 * whole list, and it runs until cancelTimer is called.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.dlnet.entity.LotteryVoteList;
import com.quaronia.tutulive.dlwidget.view.NumberSplitView;
import com.quaronia.tutulive.entity.LotteryRecordItem;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Rows are recycled, so getView sets every visibility and text that differs between states;
 * otherwise a reused row would keep the previous entry's look.
 */
public class LotteryRecordAdapter extends BaseListAdapter<LotteryRecordItem> {

    private LotteryActionListener listener;
    /**
     * Nothing ticks until getView subscribes. The first tick then comes at once and the rest every
     * 1000 ms on the main thread, so onTimerTick can touch the adapter directly.
     */
    private Observable<Long> timer = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread());//一秒钟定时器
    /**
     * Non-null only while the ticker runs. getView checks it to keep a single subscription, and
     * cancelTimer resets it so the ticker can start again.
     */
    private io.reactivex.disposables.Disposable timerDisposable;//定时器取消的引用
    /**
     * Read once when the adapter is built, and used to decide which finished entries show the
     * claim button.
     */
    private String loginId = AccountManager.getInstance().getUserInfo().getLoginId();

    public LotteryRecordAdapter(Context context, LotteryActionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Matches by LotteryResult.equals. A known entry gets the new result and the list is
     * refreshed. An unknown result is put at the top only when getNum_votes() > 0; with zero votes
     * it is dropped.
     */
    public void updateResult(LotteryResult result) {
        int index = -1;
        for (LotteryRecordItem i : items) {
            if (i.getResult().equals(result)) {
                index = items.indexOf(i);
                break;
            }
        }

        if (index < 0) {
            if (result.getNum_votes() > 0) {
                items.add(0, new LotteryRecordItem(result));
            }
        } else {
            items.get(index).setResult(result);
            notifyDataSetChanged();
        }
    }

    /**
     * The first item with the same activity id stores the votes and moves to state 2, so its row
     * shows numbers instead of the loading bar. If no item matches, nothing changes.
     */
    public void updateVotes(LotteryVoteList voteList) {
        for (LotteryRecordItem item : items) {
            if (item.getResult().getActivityid().equals(voteList.getActivityid())) {
                item.setNums(voteList.getVotes());
                item.setStatus(2);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LotteryRecordItem item = getItem(position);
        LotteryResult result = item.getResult();
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_lottery_record_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Listeners are attached once per inflated row. They read the item or result from view
            // tags that are rewritten on each bind, so a recycled row acts on its current entry.
            holder.mGetReward.setOnClickListener(v -> onGetRewardClick(v));
            holder.mViewVotes.setOnClickListener(v -> onViewVotesClick(v));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mViewVotes.setTag(item);
        DLImageLoader.loadLiveCover(holder.mCover, result.getCover());
        TextViewUtil.setTextOrEmpty(holder.mName, result.getName());
        TextViewUtil.setTextOrEmpty(holder.mNo, TextViewUtil.getStringWithArg(R.string.lottery_issue, result.getIssue_no()));
        // Uses float math, e.g. 37 of 50 votes gives 74. A max of zero throws no exception: the
        // quotient becomes infinite or NaN, and the int cast makes it Integer.MAX_VALUE or 0.
        int progress = (int) (100.0F * result.getCurrent_votes() / result.getMax_votes());
        holder.mProgress.setProgress(progress);
        TextViewUtil.setTextOrEmpty(holder.mTotal, TextViewUtil.getFormattedString(R.string.lottery_ticket_percent, result.getCurrent_votes(), result.getMax_votes()));
        TextViewUtil.setTextOrEmpty(holder.mCurrent, TextViewUtil.getFormattedString(R.string.lottery_purchase, result.getNum_votes()));
        String statusStr = "";
        // Resets the colour first so a recycled row doesn't keep the accent from statuses 0 and 1.
        // Statuses not listed below leave the text empty.
        TextViewUtil.setTextColorRes(holder.mStatus, R.color.colorBackground);
        switch (result.getStatus()) {
            case 0:
            case 1:
                TextViewUtil.setTextColorRes(holder.mStatus, R.color.colorAccent);
                statusStr = TextViewUtil.getStringRes(R.string.lottery_in_progress);
                break;
            case 2:
                statusStr = TextViewUtil.getStringRes(R.string.lottery_sold_out);
                break;
            case 3:
                statusStr = TextViewUtil.getStringRes(R.string.lottery_finish);
                break;
            case 4:
            case 5:
            case 7:
                statusStr = TextViewUtil.getStringRes(R.string.lottery_scrapped);
                break;
            case 6:
                statusStr = TextViewUtil.getStringRes(R.string.lottery_claimed);
                break;
            case 8:
                statusStr = TextViewUtil.getStringRes(R.string.lottery_shipped);
                break;
        }
        TextViewUtil.setTextOrEmpty(holder.mStatus, statusStr);
        // Statuses 3, 6 and 8 have a winner and no countdown. The winner gets the claim button,
        // enabled only at 3; everyone else sees the winner's name and avatar.
        if (result.getStatus() == 3 ||
                result.getStatus() == 6 ||
                result.getStatus() == 8) {
            holder.mTimer.setVisibility(View.GONE);
            if (loginId.equals(result.getWinner_loginid())) {
                holder.mWinAvatar.setVisibility(View.GONE);
                holder.mWinDes.setVisibility(View.GONE);
                holder.mWinName.setVisibility(View.GONE);
                holder.mGetReward.setVisibility(View.VISIBLE);
                holder.mGetReward.setEnabled(result.getStatus() == 3);
                // The button is visible only in this branch, where its tag is set, so
                // onGetRewardClick reads this row's result.
                holder.mGetReward.setTag(result);
                TextViewUtil.setTextFromRes(
                        holder.mGetReward,
                        holder.mGetReward.isEnabled() ?
                                R.string.lottery_claim_prize :
                                R.string.lottery_claimed);
            } else {
                holder.mWinAvatar.setVisibility(View.VISIBLE);
                holder.mWinDes.setVisibility(View.VISIBLE);
                holder.mWinName.setVisibility(View.VISIBLE);
                holder.mGetReward.setVisibility(View.GONE);
                TextViewUtil.setTextOrEmpty(holder.mWinName, result.getWinner_loginname());
                DLImageLoader.loadDefaultAvatar(holder.mWinAvatar, result.getWinner_avatar());
            }
        } else {
            holder.mTimer.setVisibility(View.VISIBLE);
            holder.mWinAvatar.setVisibility(View.GONE);
            holder.mWinDes.setVisibility(View.GONE);
            holder.mWinName.setVisibility(View.GONE);
            holder.mGetReward.setVisibility(View.GONE);
            long time = result.getStop_at() - System.currentTimeMillis();
            // The first row with time left starts the shared ticker. Each tick refreshes the list,
            // which comes back here and redraws the countdown; a negative time shows as zero.
            if (time > 0 && timerDisposable == null) {
                timerDisposable = timer.subscribe(this::onTimerTick);
            }
            holder.mTimer.setText(buildCountdownText(time, holder.mTimeColor));
        }
        // Vote panel state: 0 is hidden, 1 shows a loading bar while waiting for updateVotes, and
        // 2 shows the numbers.
        switch (item.getStatus()) {
            case 0:
                holder.mVotesContainer.setVisibility(View.GONE);
                break;
            case 1:
                holder.mVotesContainer.setVisibility(View.VISIBLE);
                holder.mLoading.setVisibility(View.VISIBLE);
                holder.mVotesText.setVisibility(View.GONE);
                break;
            case 2:
                holder.mVotesContainer.setVisibility(View.VISIBLE);
                holder.mLoading.setVisibility(View.GONE);
                holder.mVotesText.setVisibility(View.VISIBLE);
                holder.mVotesText.setNumberList(item.getNums());
                break;
        }

        return convertView;
    }

    /**
     * Moves state 0 to 1 and asks the listener for the numbers, or collapses state 2 back to 0. A
     * tap in state 1 does nothing, so a pending load isn't requested twice.
     */
    private void onViewVotesClick(View v) {
        LotteryRecordItem item = (LotteryRecordItem) v.getTag();
        switch (item.getStatus()) {
            case 0:
                item.setStatus(1);
                listener.onViewVotes(item.getResult().getActivityid());
                notifyDataSetChanged();
                break;
            case 2:
                item.setStatus(0);
                notifyDataSetChanged();
                break;
        }
    }

    private void onGetRewardClick(View v) {
        listener.onGetReward((LotteryResult) v.getTag());
    }

    /**
     * The tick value is unused; a full refresh recomputes each countdown from the clock.
     */
    private void onTimerTick(Long v) {
        notifyDataSetChanged();
    }

    /**
     * Call this when the list is no longer shown, because the interval keeps emitting until it is
     * disposed. Calling it again is harmless.
     */
    public void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Clamps negative time to 0 and turns milliseconds into whole seconds, e.g. 90500 ms becomes
     * 90.
     */
    private SpannableString buildCountdownText(long time, int color) {
        if (time < 0) {
            time = 0;
        }
        String countDownStr = ViewUtils.formatTime(time / 1000, " : ");

        //用来设置时间颜色和大小
        String title = context.getString(R.string.lottery_ending_in) + " ";
        // Colour and 1.36× size go on three ranges found by ':' over the whole string: title end
        // to the first ':', between the first and last ':', and after the last. The title must
        // therefore contain no ':', and the time text needs at least two.
        SpannableString ss = new SpannableString(title + countDownStr);
        //设置时间颜色
        ss.setSpan(new ForegroundColorSpan(color),
                title.length(), ss.toString().indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan((float) 1.36),
                title.length(), ss.toString().indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(color),
                ss.toString().indexOf(":") + 1, ss.toString().lastIndexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan((float) 1.36),
                ss.toString().indexOf(":") + 1, ss.toString().lastIndexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(color),
                ss.toString().lastIndexOf(":") + 1, ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan((float) 1.36),
                ss.toString().lastIndexOf(":") + 1, ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Widgets of one row, filled by ButterKnife.bind from the row view. mTimeColor is the accent
     * colour used for the countdown digits.
     */
    static class ViewHolder {
        @BindView(R.id.vlr_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.vlr_name)
        TextView mName;
        @BindView(R.id.vlr_no)
        TextView mNo;
        @BindView(R.id.vlr_progress)
        ProgressBar mProgress;
        @BindView(R.id.vlr_total)
        TextView mTotal;
        @BindView(R.id.vlr_current)
        TextView mCurrent;
        @BindView(R.id.vlr_status)
        TextView mStatus;
        @BindView(R.id.vlr_timer)
        TextView mTimer;
        @BindView(R.id.vlr_win_des)
        TextView mWinDes;
        @BindView(R.id.vlr_win_name)
        TextView mWinName;
        @BindView(R.id.vlr_win_avatar)
        SimpleDraweeView mWinAvatar;
        @BindView(R.id.vlr_get_reward)
        TextView mGetReward;
        @BindView(R.id.vlr_view_votes)
        TextView mViewVotes;
        @BindView(R.id.vlr_votes_container)
        View mVotesContainer;
        @BindView(R.id.vlr_loading)
        ProgressBar mLoading;
        @BindView(R.id.vlr_votes_text)
        NumberSplitView mVotesText;
        @BindColor(R.color.colorAccent)
        int mTimeColor;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * onViewVotes receives the activity id of the entry whose vote panel was opened; updateVotes
     * matches the loaded votes back by that id. onGetReward receives the result whose claim button
     * was tapped.
     */
    public interface LotteryActionListener {

        void onViewVotes(String activityId);

        void onGetReward(LotteryResult prize);
    }
}
