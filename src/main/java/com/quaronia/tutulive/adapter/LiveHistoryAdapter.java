/*
 * Shows live session history rows with the date, coin income and formatted duration, and dims the
 * income and duration of shorter sessions.
 */
package com.quaronia.tutulive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LiveHistory;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

public class LiveHistoryAdapter extends BaseListAdapter<LiveHistory.HistoryItem> {

    protected LiveHistoryAdapter() {
        // Starts the base with null data; getView reads items, so a list has to be supplied before
        // rows are drawn.
        super(null);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_live_history_item, parent,
                    false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LiveHistory.HistoryItem item = items.get(position);
        // Values below 1800 are dimmed and 1800 or more are white, e.g. 1799 gives grey and 1800
        // gives white. Both branches set colours so a reused row never keeps the other style.
        if (item.getInterval_val() < 1800) {
            TextViewUtil.setTextColorRes(holder.mHour, R.color.color_646464);
            TextViewUtil.setTextColorRes(holder.mIncome, R.color.color_646464);
        } else {
            TextViewUtil.setTextColorRes(holder.mHour, R.color.color_ffffff);
            TextViewUtil.setTextColorRes(holder.mIncome, R.color.color_ffffff);
        }
        TextViewUtil.setTextOrEmpty(holder.mDate, item.getDate());
        // Coins are shown as their plain decimal number.
        TextViewUtil.setTextOrEmpty(holder.mIncome, String.valueOf(item.getNum_coin()));
        TextViewUtil.setTextOrEmpty(holder.mHour, ViewUtils.formatDuration(item.getInterval_val()));
        return view;
    }

    static class ViewHolder {
        @BindColor(R.color.color_646464)
        int _646464;
        @BindView(R.id.live_history_date)
        TextView mDate;
        @BindView(R.id.live_history_income)
        TextView mIncome;
        @BindView(R.id.live_history_hour)
        TextView mHour;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
